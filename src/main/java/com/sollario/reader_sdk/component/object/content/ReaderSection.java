package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * A section of an edition: its name, the page it starts on and the pages it holds.
 */
public class ReaderSection {
    public String name;
    public int startPage;
    public List<Integer> content;

    public ReaderSection() {
    }

    public ReaderSection(String name, int startPage, List<Integer> content) {
        this.name = name;
        this.startPage = startPage;
        this.content = content;
    }
}
