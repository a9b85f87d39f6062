/*
 * Greeting service whose hello method is declared as extension point greeting.hello.
 */
package com.ai.bmg.example;

import com.ai.bmg.common.extension.annotation.AIExtension;

/**
 * 示例领域服务：问候
 */
public interface IGreetingSV {

    @AIExtension(code = "greeting.hello", desc = "问候语")
    String hello(String name);
}
