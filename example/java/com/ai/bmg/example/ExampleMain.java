/*
 * Sets the tenant and ability codes on this thread's context, then prints the greeting from the
 * service obtained from the factory and the result of running extension point greeting.hello
 * directly.
 */
package com.ai.bmg.example;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.common.BmgContext;
import com.ai.bmg.engine.executer.AIExtensioinExecuter;

/**
 * 示例入口：扮演宿主接收请求的一方，填充BmgContext，经ServiceFactory调用领域服务，再直接执行扩展点。
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        // Both calls below run on this thread, so they see these values.
        BmgContext.setTenantCode("tenantA");
        BmgContext.setBizAbilityCode("greeting");

        IGreetingSV greetingSV = (IGreetingSV) ServiceFactory.getService(IGreetingSV.class.getName());
        System.out.println("service result: " + greetingSV.hello("world"));

        String executed = AIExtensioinExecuter.execute("greeting.hello", "world");
        System.out.println("execute result: " + executed);
    }
}
