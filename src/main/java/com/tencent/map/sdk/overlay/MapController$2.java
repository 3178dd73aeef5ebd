package com.tencent.map.sdk.overlay;

/**
 * Animated rotation and skew action. params holds [0] rotation step, [1] skew step, [2] rotation
 * done so far, [3] skew done so far, so it needs at least four entries.
 */
public final class MapController$2 extends MapAction {
    final MapController controller;
    final long startTime;
    final float rotateRate;
    final float skewRate;
    final double rotateTarget;
    final double skewTarget;
    final double rotateBase;
    final double skewBase;

    public MapController$2(MapController controller, double[] params, long startTime, float rotateRate, float skewRate, double rotateTarget, double skewTarget) {
        // 102: 相对旋转与倾斜
        super(102, params, false);
        this.controller = controller;
        this.startTime = startTime;
        this.rotateRate = rotateRate;
        this.skewRate = skewRate;
        this.rotateTarget = rotateTarget;
        this.skewTarget = skewTarget;
        this.rotateBase = 0.0;
        this.skewBase = 0.0;
    }

    @Override
    public final boolean update() {
        long d = System.currentTimeMillis() - this.startTime;
        double deltaRotate = AnimationCurve.step(d, this.rotateRate);
        double deltaSkew = AnimationCurve.step(d, this.skewRate);
        this.params[2] = this.params[2] + Math.abs(deltaRotate);
        this.params[3] = this.params[3] + Math.abs(deltaSkew);
        // Once the accumulated magnitude reaches |target|, the step becomes base (0) minus the
        // current angle, so the relative apply lands exactly on 0. The action finishes only when
        // both axes are done.
        boolean rotateFinished = this.params[2] >= Math.abs(rotateTarget);
        boolean skewFinished = this.params[3] >= Math.abs(skewTarget);
        if (rotateFinished) {
            this.params[0] = this.rotateBase - (double) controller.getRotate();
        } else {
            this.params[0] = deltaRotate;
        }
        if (skewFinished) {
            this.params[1] = this.skewBase - (double) controller.getSkew();
        } else {
            this.params[1] = deltaSkew;
        }
        return rotateFinished && skewFinished;
    }
}
