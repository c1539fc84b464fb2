/*
 * Measures how much available memory each applied effect uses, and refuses new effects on devices
 * with 2 GiB of RAM or less once usage grows too high. start resets the shared counters and
 * records a baseline. onEffectStart takes a snapshot of available memory, onEffectEnd charges the
 * drop to the session and to the total, and onEffectRemove refunds it. checkMemory judges against
 * these static counters, so every instance shares them.
 */
package camera.effect;

import android.content.Context;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSessionData;
import com.bi.minivideo.main.camera.edit.utils.MemoryUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class EffectMemCheckHelper {

    /**
     * Static, so all instances share these counters; until start runs, startAvailMem is 0 and the
     * 60% test below always passes.
     */
    public static long totalEffectMem = 0;
    public static int checkCount = 0;
    public static long startAvailMem = 0;

    public boolean enabled;

    public Context context;

    public long effectStartMem;

    public Map<RecoverEffectSessionData, Long> effectMemMap = new HashMap<>();

    public EffectMemCheckHelper(Context context) {
        this.context = context;
        enabled = false;
    }

    /**
     * 重置计数并记录起始可用内存
     *
     * @param context context
     */
    public static void start(Context context) {
        checkCount = 0;
        totalEffectMem = 0;
        startAvailMem = MemoryUtil.getAvailMemory(context);
        MLog.info("EffectMemCheckHelper", "Edit Start AvailMemory: %s ", startAvailMem / (1024 * 1024));
    }

    /**
     * 判断内存是否可用
     *
     * @return 可用时返回 true
     */
    public boolean checkMemory() {
        long availMem = MemoryUtil.getAvailMemory(context);
        long totalMem = MemoryUtil.getTotalMemory(context);
        boolean available = true;
        // 手机运行内存小于等于2G的才进行内存检查
        if (enabled && totalMem <= 2L * 1024 * 1024 * 1024) {
            // The first five passing checks always succeed. After that, the total must stay under
            // 200 MiB and available memory must stay above 60% of the baseline. For example, with
            // a 1000 MiB baseline, 590 MiB free fails and 610 MiB free passes.
            if (checkCount < 5 || (totalEffectMem < 200L * 1024 * 1024 && availMem > (startAvailMem * 0.6))) {
                available = true;
            } else {
                available = false;
            }
        }

        if (available) {
            // Only passing checks advance the count, so a refused effect does not use up one of
            // the five free passes.
            checkCount++;
        }
        MLog.info("EffectMemCheckHelper", "total use:%dM, available:%b, count:%d, current mem:%d, is check:%b",
                totalEffectMem / (1024 * 1024), available, checkCount, availMem / 1024 / 1024, enabled);
        return available;
    }

    public void onEffectEnd(RecoverEffectSessionData sessionData) {
        long availMem = MemoryUtil.getAvailMemory(context);
        // Usage is the fall in available memory since the last onEffectStart, clamped to 0 when
        // memory grew in between.
        long useMem = effectStartMem - availMem;
        if (useMem < 0) {
            useMem = 0;
        }
        totalEffectMem += useMem;
        effectMemMap.put(sessionData, useMem);
        MLog.info("EffectMemCheckHelper", "effect end, use mem:%d",
                useMem / (1024 * 1024));
    }

    public void onEffectRemove(RecoverEffectSessionData sessionData) {
        Long memUse = effectMemMap.get(sessionData);
        if (memUse != null) {
            totalEffectMem -= memUse;
            // Removing a recorded effect also gives back one pass; a session with no recorded
            // usage changes nothing.
            checkCount--;
            effectMemMap.remove(sessionData);
            MLog.info("EffectMemCheckHelper", "effect remove, release mem:%d",
                    memUse / (1024 * 1024));
        }
    }

    public void onEffectStart() {
        effectStartMem = MemoryUtil.getAvailMemory(context);
        MLog.info("EffectMemCheckHelper", "effect start, avail mem:%d", effectStartMem / (1024 * 1024));
    }

    public void reset() {
    }

    public void destroy() {
    }

    public interface EffectListener {
    }
}
