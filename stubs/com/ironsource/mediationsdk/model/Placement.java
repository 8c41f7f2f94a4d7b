// Stand-in for the IronSource ad placement: the real SDK can't be had here.
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "Placement{name=" + placementName + ", reward=" + rewardName + ", amount=" + rewardAmount + "}";
    }
}
