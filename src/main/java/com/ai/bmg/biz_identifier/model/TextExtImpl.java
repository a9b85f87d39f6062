/*
 * Text-type implementation: the text content a business identity supplies for a text extension
 * point.
 */
package com.ai.bmg.biz_identifier.model;

/**
 * 文本扩展点的实现：文本内容。
 */
public class TextExtImpl extends ExtsionImpl {

    private String textContent;

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
