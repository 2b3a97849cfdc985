/*
 * Stand-in for the Pangle ad SDK's AdSlot, which no registry here serves: what a banner request asks for.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the code id, ad count and express size, while the SDK's builder takes more settings.
 */
public class AdSlot {

    final String codeId;
    final int adCount;
    final float expressViewWidth, expressViewHeight;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressViewWidth, expressViewHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressViewWidth = widthDp;
            expressViewHeight = heightDp;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
