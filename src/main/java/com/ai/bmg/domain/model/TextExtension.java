/*
 * Text-type extension point that carries the default text for its code.
 */
package com.ai.bmg.domain.model;

/**
 * 文本扩展点：默认文本。
 */
public class TextExtension extends Extension {

    private String defaultText;

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }
}
