/*
 * Tests TestUtil's print helpers by attaching an in-memory Logback ListAppender to the logger
 * named after TestUtil and reading back the formatted messages. The tests also check
 * generateDataContainer and generateID. The logger level decides the outcome: at DEBUG the
 * objects, their fields, container contents and result maps appear, and at INFO nothing is logged.
 * JUnit creates a new test instance for each method by default, so every test starts with an empty
 * appender.
 */
package com.ai.bmg.engine.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.ai.appframe2.bo.DataContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class TestUtilTest {

    static class Base {
        private String baseName = "base";
    }

    /**
     * Item inherits a private field, which lets a test check that superclass fields are printed
     * too.
     */
    static class Item extends Base {
        private int count = 3;
    }

    /**
     * The cast only works when Logback backs SLF4J; with another binding it throws
     * ClassCastException.
     */
    private final Logger logger = (Logger) LoggerFactory.getLogger(TestUtil.class);

    private final ListAppender<ILoggingEvent> appender = new ListAppender<>();

    @BeforeEach
    void capture() {
        appender.start();
        logger.addAppender(appender);
        // Turning additivity off keeps the captured events out of parent appenders, and DEBUG
        // enables the helpers' output.
        logger.setAdditive(false);
        logger.setLevel(Level.DEBUG);
    }

    /**
     * Joins every captured message, one per line, so the assertions can search the whole output.
     */
    private String logged() {
        StringBuilder text = new StringBuilder();
        appender.list.forEach(event -> text.append(event.getFormattedMessage()).append('\n'));
        return text.toString();
    }

    @Test
    void generateDataContainerHoldsThePair() {
        assertEquals(Map.of("k", "v"), TestUtil.generateDataContainer("k", "v").getProperties());
    }

    @Test
    void withDebugOnTheObjectsFieldsContainerAndMapAreLogged() {
        TestUtil.printObject(new ArrayList<>(List.of(new Item(), new Item())));
        // Splitting on the marker counts its occurrences: text holding it twice splits into three
        // pieces, and 3 - 1 = 2, one for each list element.
        assertEquals(2, logged().split("count = 3").length - 1);
        assertTrue(logged().contains("baseName = base"));

        DataContainer container = TestUtil.generateDataContainer("orderId", "42");
        TestUtil.printfDataContainer(container, "current", Item.class, "IOrderSV", "submit");
        // Container values are expected in the log as JSON text.
        assertTrue(logged().contains("{\"orderId\":\"42\"}"));
        TestUtil.printResult(Map.of("status", "ok"));
        assertTrue(logged().contains("status = ok"));
    }

    @Test
    void withDebugOffNothingIsLogged() {
        // Raising the level to INFO must silence all three helpers, which the empty output
        // asserts.
        logger.setLevel(Level.INFO);
        TestUtil.printObject(new Item());
        TestUtil.printfDataContainer(new DataContainer(), "current", Item.class, "IOrderSV", "submit");
        TestUtil.printResult(Map.of("status", "ok"));
        assertEquals("", logged());
    }

    @Test
    void generateIDGivesNineDigits() {
        // Only the length of the decimal text is checked, not its value.
        assertEquals(9, String.valueOf(TestUtil.generateID()).length());
    }
}
