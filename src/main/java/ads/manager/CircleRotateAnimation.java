/*
 * Animates a 3D turn of a view between two angles using a graphics Camera, whose matrix is rebuilt
 * on every frame. The view is also pushed along the depth axis by an amount that grows with time,
 * or shrinks with it when reversed. The resulting matrix is scaled for screen density and shifted
 * so the turn pivots on the given centre. initialize must run before applyTransformation because
 * it creates the Camera; Animation calls them in that order.
 */
package ads.manager;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about an axis through (centerX, centerY): around Y (a coin flip) or, with
 * rotateY false, around X; depthZ moves it away from the viewer, at the start (reverse) or the end.
 */
public class CircleRotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private final boolean rotateY;
    private final float density;
    /**
     * Created in initialize rather than the constructor, so every start of the animation gets a
     * fresh Camera.
     */
    private Camera camera;

    public CircleRotateAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY,
                                 float depthZ, boolean reverse, boolean rotateY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
        this.rotateY = rotateY;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle moves linearly with interpolatedTime; for example, 0 to 180 degrees at time
        // 0.5 gives 90.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        // With depthZ 300 at time 0.25, the depth is 75, or 225 when reverse is set, so a reversed
        // turn starts far away and ends flat.
        camera.translate(0, 0, depthZ * (reverse ? 1 - interpolatedTime : interpolatedTime));
        if (rotateY) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        // save and restore bracket the changes, so translations and rotations do not pile up on
        // the Camera from frame to frame.
        camera.getMatrix(matrix);
        camera.restore();
        // Keeps the perspective of a turning view the same on every screen density.
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the two perspective terms are divided; the rotation and translation terms of the
        // matrix stay in pixels.
        values[Matrix.MPERSP_0] /= density;
        values[Matrix.MPERSP_1] /= density;
        matrix.setValues(values);
        // The pre-translation moves the pivot to the origin before the turn, and the
        // post-translation moves it back; without them the view would turn about its top-left
        // corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
