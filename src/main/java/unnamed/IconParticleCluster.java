/*
 * Lays out app icons as up to five particles, one on a fixed centre and four placed around it,
 * then steps a highlight through them. setIcons deals the icons round-robin into five slots, gives
 * each icon a square bound around its slot's point, and keeps the slots that received icons in
 * activeParticles. Each boostNextIcon call moves to the next slot, starts the entering icon's
 * in-timer and advances the previous slot to its next icon. The base radius is static, so every
 * instance uses the value the latest constructor read.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class IconParticleCluster {
    private static int iconRadius;                         // 图标绘制基准半径（px）
    private static Random random = new Random();           // 随机数生成器，用于构造随机偏移
    static Rect tempRect = new Rect();
    // 四个预设起始角，再加上每个粒子的随机偏移，可得到随机但受控的散射分布
    private static final float[] startAngles = new float[]{
            (float) Math.toRadians(-30),
            (float) Math.toRadians(-160),
            (float) Math.toRadians(-240),
            (float) Math.toRadians(-320)
    };
    /**
     * Optional; when set, setIcons also passes it the full icon list.
     */
    IconStackDrawer stackDrawer;
    /**
     * Only emptied by clear(); setIcons builds its slots in a local SparseArray of the same name
     * instead.
     */
    List<Particle> particles = new ArrayList<>();
    // 整体聚集中心点（像素坐标）
    Point center = new Point();
    /**
     * The slots that received at least one icon; with three icons only slots 0, 1 and 2 are here.
     */
    List<Particle> activeParticles = new ArrayList<>(5);
    /**
     * Reset by boostNextIcon whenever it is still running; its 500 ms duration is set in the
     * constructor.
     */
    final AnimationTimer boostTimer;
    /**
     * Position in activeParticles of the slot boosted last, or -1 before the first boost after
     * setIcons or clear.
     */
    private int currentIndex = -1;

    public IconParticleCluster(Point centerPoint) {
        // Copies the coordinates, so later changes to the caller's Point do not move the cluster.
        this.center.set(centerPoint.x, centerPoint.y);
        this.boostTimer = new AnimationTimer();
        this.boostTimer.duration = 500;
        // Half the standard icon size, read through SmartLockerSdk.appContext, which must be set
        // before a cluster is built.
        iconRadius = (SmartLockerSdk.appContext.getResources().getDimensionPixelOffset(R.dimen.battery_boost_icon_standard_size) / 2);
    }

    /**
     * Unchecked cast: null when the key is absent, and a wrong element type only fails when an
     * element is used.
     */
    public static List<Drawable> getExtraIcons(Map<String, Object> map) {
        return (List<Drawable>) map.get("extra_icons");
    }

    public final void setIcons(List<Drawable> appIcons) {
        // The old slots and boost position are dropped first, so the next boost starts over even
        // when the new list is empty.
        this.activeParticles.clear();
        this.currentIndex = -1;
        if (appIcons.isEmpty()) return;
        if (stackDrawer != null) {
            stackDrawer.setIcons(appIcons);
        }
        int count = appIcons.size();
        // Slot 0 is drawn slightly larger (1.1); the others get a random scale in (0.6, 1.0],
        // shared by all icons dealt into that slot.
        float[] scales = new float[5];
        scales[0] = 1.1F;
        int i = 1;
        while (i < 5) {
            scales[i] = 1.0F - random.nextFloat() * 0.4F;
            i++;
        }
        float[] angles = new float[startAngles.length];
        int j = 0;
        while (j < startAngles.length) {
            // nextInt(20) - 10 jitters each start angle by -10 to +9 degrees; -30 may become -38
            // or -21, for example.
            angles[j] = startAngles[j] + (float) Math.toRadians(random.nextInt(20) - 10);
            j++;
        }
        SparseArray<Particle> particles = new SparseArray<>(5);
        // Icons are dealt round-robin: with 12 icons slot 0 gets icons 0, 5 and 10, slot 1 gets 1,
        // 6 and 11, and slots 2 to 4 get two each.
        for (int m = 0; m < count; m++) {
            Particle particle;
            Drawable icon = appIcons.get(m);
            // 每组分组信息中抽取出Icon对象，然后对每个Icon进行循环
            int particleIndex = m % 5;
            //粒子索引
            int mod = particleIndex % 5;
            // Slot 0 sits on the centre; slots 1 to 4 use start angles 0 to 3.
            if (mod == 0) {
                //第一个
                particle = new Particle(new Point(this.center), particleIndex);
            } else {
                float angle = angles[mod - 1];
                float scaleValue = 2.6F;
                // Example: iconRadius 40 gives distance 104; at -30 degrees the offset is (90,
                // -52), up and to the right since screen y grows downward.
                int distance = (int) (scaleValue * iconRadius);
                int offsetX = (int) (distance * Math.cos(angle));
                int offsetY = (int) (distance * Math.sin(angle));
                Point point = new Point(this.center);
                point.offset(offsetX, offsetY);
                particle = new Particle(point, particleIndex);
            }
            // A new Particle is built on each pass, but only the first one for a slot is kept, so
            // later icons of that slot reuse its point.
            Particle storedParticle = particles.get(particleIndex, particle);
            //获取当前粒子，如果没有，则使用particle
            float scaleValue = scales[particleIndex];
            //粒子再次进行缩放规模
            int iconRadius = (int) (scaleValue * IconParticleCluster.iconRadius);

            // abscissa 横坐标
            int abscissa = storedParticle.centerPoint.x;
            //纵坐标
            int ordinate = storedParticle.centerPoint.y;
            // A square of side 2 x scale x radius centred on the slot; radius 40 and scale 0.8
            // give a 64 px square.
            int left = abscissa - iconRadius;
            int top = ordinate - iconRadius;
            int right = abscissa + iconRadius;
            int bottom = ordinate + iconRadius;
            Rect rect = new Rect(left, top, right, bottom);
            // Appended in dealing order, which is the order iconIndex walks them during boosts.
            storedParticle.icons.add(new ParticleIcon(icon, rect));
            //对storedParticle 里面的icon进行叠加添加
            particles.append(particleIndex, storedParticle);
        }
        // Dealing fills slots from 0 upward, so each slot's position in this list equals its slot
        // number.
        for (int k = 0; k < 5; k++) {
            Particle particle = particles.get(k);//快速获取p
            if (particle != null) {
                activeParticles.add(particle);
            }
        }
    }

    public final void boostNextIcon() {
        Log.d("IconClusterDrawer", "boostNextIcon() called with: " + " size: " + activeParticles.size());
        // With no slots nothing happens, and currentIndex stays as it was.
        if (activeParticles.isEmpty()) return;

        //发生动画则重置加速计时器
        if (this.boostTimer.isInProgress()) this.boostTimer.reset();
        int size = activeParticles.size();
        // Before the first boost there is no previous slot to advance.
        if (this.currentIndex >= 0) {
            Particle particle = activeParticles.get(currentIndex % size);
            //保证下标做到1,2,3,0
            //粒子动画
            ParticleIcon particleIcon = particle.currentIcon();
            boolean inProgress = particleIcon != null && particleIcon.inTimer.isInProgress();


            // A boost arriving while the previous icon is still entering cuts that animation short
            // by resetting both its timers.
            if (inProgress) {
                //动画正在进行
                ParticleIcon animatingIcon = particle.currentIcon();
                if (animatingIcon != null) {
                    animatingIcon.inTimer.reset();
                    animatingIcon.outTimer.reset();
                }
            }
            //多粒子容器内粒子图标下一个
            particle.iconIndex++;
            // The previous slot moves to its next icon and starts that icon's out-timer; once a
            // slot's icons are used up, currentIcon returns null.
            ParticleIcon nextIcon = particle.currentIcon();
            if (nextIcon != null) {
                nextIcon.outTimer.start();
            }
        }
        // Scans forward for a slot with an icon left, but stops once index reaches size. With size
        // 3 and currentIndex -1 it may try 0, 1 and 2, then take 0 at index 3 even if slot 0 is
        // used up; from currentIndex 2 it takes 0 at once.
        int index = currentIndex + 1;
        int targetIndex;
        while (true) {
            int wrappedIndex = index % size;
            targetIndex = wrappedIndex;
            if (activeParticles.get(targetIndex).currentIcon() == null && index < size) {
                index++;
                continue;
            }
            break;
        }
        // Null when the chosen slot has no icon left; no timer starts, but currentIndex still
        // moves.
        ParticleIcon particleIcon = activeParticles.get(targetIndex).currentIcon();
        if (particleIcon != null) {
            particleIcon.outTimer.reset();
            particleIcon.inTimer.start();
        }
        currentIndex = targetIndex;
    }

    public final void clear() {
        // Unlike setIcons, this leaves stackDrawer untouched.
        this.activeParticles.clear();
        this.particles.clear();
        this.currentIndex = -1;
    }


    /**
     * 表示动画中的一个单独“粒子”，代表散射/聚合动画中某个图标位置的粒子。
     */
    static final class Particle implements Comparable<Particle> {
        /**
         * Icons dealt to this slot, in order; iconIndex points at the current one.
         */
        final List<ParticleIcon> icons = new ArrayList<>();
        Point centerPoint = new Point();  // 位置（像素坐标）
        /**
         * Only ever increases in this class, so a used-up slot stays empty until setIcons builds
         * new particles.
         */
        int iconIndex = 0;
        final int index;

        /**
         * Sorts in descending index order, so a higher slot comes first; indices are 0 to 4, so
         * the subtraction cannot overflow.
         */
        @Override
        public final int compareTo(Particle other) {
            return other.index - this.index;
        }

        Particle(Point centerPoint, int index) {
            this.centerPoint = centerPoint;
            this.index = index;
        }

        /**
         * Null both when no icon was dealt here and when iconIndex has passed the last one.
         */
        final ParticleIcon currentIcon() {
            if (icons.isEmpty()) {
                return null;
            }
            if (iconIndex >= icons.size()) {
                return null;
            }
            return icons.get(iconIndex);
        }

        @Override
        public String toString() {
            return "Particle{" +
                    "mIcons=" + icons +
                    ", centerPoint=" + centerPoint +
                    '}';
        }
    }

    /**
     * One icon of a slot, with fixed drawing bounds and its own 230 ms timers: an accelerating
     * in-timer and a decelerating out-timer.
     */
    static final class ParticleIcon {
        final Drawable icon;
        final AnimationTimer inTimer;
        final AnimationTimer outTimer;
        final Rect bounds;

        ParticleIcon(Drawable icon, Rect rect) {
            this.icon = icon;
            this.bounds = rect;
            this.inTimer = new AnimationTimer();
            this.inTimer.interpolator = new AccelerateInterpolator();
            this.inTimer.duration = 230;
            this.outTimer = new AnimationTimer();
            this.outTimer.interpolator = new DecelerateInterpolator();
            this.outTimer.duration = 230;
        }
    }
}
