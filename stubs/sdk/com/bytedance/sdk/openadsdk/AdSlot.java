// Stand-in (plain: it lets the project's code run) for the Pangle ads SDK (CSJ / GroMore,
// com.bytedance.sdk.openadsdk). Our own code, written from the app's calls in ads/*.kt; only the
// members the app calls.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** Keeps what the app sets; the ads read the extra, user id and sizes back. */
public class AdSlot {
    private String userID = "";
    private String mediaExtra = "";
    private String rewardName = "";
    private int rewardAmount;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private MediationAdSlot mediationAdSlot;

    private AdSlot() {
    }

    String getUserID() {
        return userID;
    }

    String getRewardName() {
        return rewardName;
    }

    int getRewardAmount() {
        return rewardAmount;
    }

    float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    /** The mediation extra "gromoreExtra" when set, else the media extra. */
    String getCallbackExtra() {
        Object extra = mediationAdSlot == null ? null : mediationAdSlot.getExtraObject().get("gromoreExtra");
        return extra instanceof String ? (String) extra : mediaExtra;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressViewAcceptedWidth = widthDp;
            slot.expressViewAcceptedHeight = heightDp;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            slot.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
