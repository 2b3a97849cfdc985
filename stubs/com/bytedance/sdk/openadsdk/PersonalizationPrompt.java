/*
 * Stand-in for the Pangle ad SDK's PersonalizationPrompt, which no registry here serves.
 */
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {

    private final String name;

    PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
