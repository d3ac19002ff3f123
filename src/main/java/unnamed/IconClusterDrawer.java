/*
 * Draws the icon convergence animation as a TransitionCallback driven by its host. onSizeChanged
 * builds an IconParticleCluster from the icons found in params, centered horizontally and 40dp
 * above the vertical middle, with an IconStackDrawer attached when extras carry a stack point.
 * Enter-start starts the cluster's boostTimer, onProgressUpdate advances to the next icon, and
 * draw renders one frame and reports whether it is still animating. Exit-start resets the timer
 * and drops the cluster, so draw renders nothing until onSizeChanged builds a new one.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Description : 图标汇聚动画.
 */
public final class IconClusterDrawer implements TransitionCallback {
    /**
     * Null until onSizeChanged finds icons, and again after onExitTransitionStart; each callback
     * and draw checks it first.
     */
    private IconParticleCluster clusterDrawer;

    @Override
    public void attach(Context context, BoostContext boostContext) {

    }

    @Override
    public boolean onSizeChanged(BoostContext boostContext, int w, int h) {
        Log.d("icon_cluster", "onSizeChanged() called with: viewContext = [" + boostContext + "], width = [" + w + "], height = [" + h + "]");
        List<Drawable> icons = IconParticleCluster.getExtraIcons(boostContext.params);
        // Without icons no cluster is built, any previous cluster is kept as it was, and false is
        // returned.
        if (icons != null && !icons.isEmpty()) {
            if (clusterDrawer != null) {
                clusterDrawer.clear();
            }
            final float offset = 40.0F;
            final Context context = SmartLockerSdk.appContext.getApplicationContext();
            // Example: with h = 1920 and 40dp = 120px, the center y is 960 - 120 = 840; Math.max
            // clamps it to 0 on views shorter than twice the offset.
            int finalOffset = Math.max(0, h / 2 - DisplayUtils.dpToPx((Application) context, offset));
            clusterDrawer = new IconParticleCluster(new Point(w / 2, finalOffset));
            clusterDrawer.setIcons(icons);
            Point point = IconStackDrawer.getCenterPoint(boostContext.extras);
            // The stack drawer exists only when extras hold a center point; without it, draw skips
            // the stack phase and animates the particles from the start.
            if (point != null) {
                IconStackDrawer iconStackDrawer = new IconStackDrawer(point);
                iconStackDrawer.setIcons(icons);
                clusterDrawer.stackDrawer = iconStackDrawer;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onEnterTransitionStart(BoostContext boostContext) {
        Log.d("icon_cluster", "onEnterTransitionAnimationStart() called with: boostContext = [" + boostContext + "]");
        if (clusterDrawer != null) {
            clusterDrawer.boostTimer.start();
            Log.i("IconClusterDrawer", "startTransAnimation: ");
        }

        return true;
    }

    @Override
    public boolean onEnterTransitionFinish(BoostContext boostContext) {
        Log.d("icon_cluster", "onEnterTransitionAnimationFinish() called with: boostContext = [" + boostContext + "]");
        if (clusterDrawer != null) {
            // Returns true only when a cluster exists to reset.
            clusterDrawer.boostTimer.reset();
            return true;
        }
        return false;
    }

    @Override
    public boolean onExitTransitionStart(BoostContext boostContext) {
        Log.d("icon_cluster", "onExitTransitionAnimationStart() called with: boostContext = [" + boostContext + "]");
        if (clusterDrawer != null) {
            clusterDrawer.boostTimer.reset();
            // Dropping the reference makes later draw calls return false; this callback always
            // reports false.
            clusterDrawer = null;
        }

        return false;
    }

    @Override
    public boolean onExitTransitionFinish(BoostContext boostContext) {
        Log.d("icon_cluster", "onExitTransitionAnimationFinish() called with: boostContext = [" + boostContext + "]");
        return false;
    }

    @Override
    public boolean draw(Canvas c) {
        boolean animating = false;
        if (clusterDrawer != null) {
            animating = drawCluster(c);
        }

        return animating;
    }

    private boolean drawCluster(Canvas c) {
        IconParticleCluster cluster = clusterDrawer;
        boolean animating = false;
        if (!cluster.activeParticles.isEmpty()) {
            // With a stack drawer but no running timer, the else branch draws only the stack at
            // rest.
            if (cluster.boostTimer.running || cluster.stackDrawer == null) {
                if (cluster.boostTimer.isInProgress()) {
                    float p = cluster.boostTimer.getProgress();
                    // With a stack, the first 30% of progress moves the stack and the remaining
                    // 70% spreads the particles; without one, pin is 0 and all the progress goes
                    // to the particles.
                    float pin = cluster.stackDrawer == null ? 0 : 0.30f;
                    if (cluster.stackDrawer != null && p <= pin) { // 使堆叠图标向上移动至最中点
                        // Example: p = 0.15 gives pp = 0.5, so the stack moves halfway from its
                        // anchor toward the cluster center and is drawn at scale 0.5.
                        float pp = p / pin;
                        float dy = (cluster.center.y - cluster.stackDrawer.anchor.y) * pp;
                        cluster.stackDrawer.scale = 1.0f - pp;
                        // save and restore keep the translation on the stack alone, so later
                        // drawing uses the untranslated canvas.
                        c.save();
                        c.translate(0, dy);
                        cluster.stackDrawer.draw(c);
                        c.restore();
                    } else {
                        // Rescales the remaining progress to 0..1; for example, p = 0.65 with pin
                        // = 0.30 gives pt = 0.5.
                        float pt = (p - pin) / (1.0f - pin);
                        cluster.particles.clear();
                        cluster.particles.addAll(cluster.activeParticles);
                        // particles is a scratch copy sorted in Particle's natural order, which
                        // sets the drawing order so later icons overlap earlier ones;
                        // activeParticles keeps its own order.
                        Collections.sort(cluster.particles);
                        for (IconParticleCluster.Particle particle : cluster.particles) {
                            IconParticleCluster.ParticleIcon particleIcon = particle.currentIcon();
                            if (particleIcon != null && particleIcon.icon != null) {

                                int offset_1x = (int) ((particle.centerPoint.x - cluster.center.x) * pt);
                                int offset_1y = (int) ((particle.centerPoint.y - cluster.center.y) * pt);
                                IconParticleCluster.tempRect.set(particleIcon.bounds);
                                // The first offset moves each icon's bounds onto the cluster
                                // center, and the second moves it back by pt of that distance, so
                                // at pt = 0 every icon sits at the center and at pt = 1 each sits
                                // at its own centerPoint.
                                IconParticleCluster.tempRect.offset(cluster.center.x - particle.centerPoint.x, cluster.center.y - particle.centerPoint.y);
                                IconParticleCluster.tempRect.offset(offset_1x, offset_1y);
                                particleIcon.icon.setAlpha(255);
                                particleIcon.icon.setBounds(IconParticleCluster.tempRect);
                                particleIcon.icon.draw(c);
                            }
                        }
                        // Cleared again so the scratch list holds no particles between frames.
                        cluster.particles.clear();
                    }

                    animating = true;
                } else {
                    // Once the boost timer is not in progress, each particle is drawn according to
                    // its own in and out timers.
                    for (IconParticleCluster.Particle particle : cluster.activeParticles) {
                        IconParticleCluster.ParticleIcon particleIcon = particle.currentIcon();
                        boolean particleAnimating = false;
                        if (particleIcon != null) {
                            if (particleIcon.icon != null) {
                                particleIcon.icon.setBounds(particleIcon.bounds);
                            }

                            final Drawable icon = particleIcon.icon;
                            if (icon != null) {
                                AnimationTimer inTimer = particleIcon.inTimer;
                                AnimationTimer outTimer = particleIcon.outTimer;
                                if (inTimer.isInProgress()) {
                                    final float pin = inTimer.getProgress();
                                    // In phase: scale grows from 1 to 4 while alpha falls from 255
                                    // to 0; at pin = 0.5 the icon is drawn 2.5 times larger with
                                    // alpha 127.
                                    float scale = 1.0f + pin * 3.0f;
                                    particleAnimating = true;
                                    c.save();
                                    c.scale(scale, scale, particle.centerPoint.x, particle.centerPoint.y);
                                    icon.setAlpha((int) (255 - pin * 255));
                                    icon.draw(c);

                                    c.restore();
                                } else if (outTimer.isInProgress()) {
                                    final float pot = outTimer.getProgress();
                                    icon.setAlpha(255);
                                    particleAnimating = true;
                                    c.save();
                                    // Out phase scales the icon from 0 up to full size around its
                                    // center, at full alpha.
                                    c.scale(pot, pot, particle.centerPoint.x, particle.centerPoint.y);
                                    icon.draw(c);
                                    c.restore();
                                } else if (inTimer.running || outTimer.running) {
                                    if (!inTimer.running && outTimer.isFinished()) {
                                        icon.setAlpha(255);
                                        icon.draw(c);
                                        particleAnimating = false;
                                    }
                                } else {
                                    // Particles with neither timer running are drawn still and
                                    // don't count as animating.
                                    icon.setAlpha(255);
                                    icon.draw(c);
                                }
                            }
                        }
                        // The frame counts as animating if any particle is in its in or out phase.
                        animating |= particleAnimating;
                    }
                }
            } else {
                cluster.stackDrawer.draw(c);
            }
        }
        return animating;
    }

    @Override
    public boolean onProgressUpdate(BoostContext boostContext) {
        Log.d("icon_cluster", "onProgressUpdate() called with: viewContext = [" + boostContext + "]");
        if (clusterDrawer != null) {

            // Each progress update from the host moves the cluster on to its next icon.
            clusterDrawer.boostNextIcon();
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // Clears the cluster's contents but keeps the object, unlike onExitTransitionStart, which
        // discards it.
        if (clusterDrawer != null) {
            clusterDrawer.clear();
        }
    }
}
