/*
 * Stand-in for the Pangle ad SDK's FilterWord (a reason not to like an ad), which no registry here serves.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
