/*
 * Default greeting: hello("world") returns "Hello, world".
 */
package com.ai.bmg.example;

/**
 * 示例领域服务的标准实现
 */
public class GreetingSVImpl implements IGreetingSV {

    @Override
    public String hello(String name) {
        return "Hello, " + name;
    }
}
