/*
 * Static entry points for equalizer effect data. Each method builds a task, hands it to
 * TaskDispatcher, and turns the DbResult value into a plain return. A missing value becomes false,
 * null, or a default effect. Guard clauses return before any dispatch for a null effect, an id of
 * 0, or an empty name.
 */
package app.mediastore;

import android.text.TextUtils;

import com.prisario.mediaplayer.equalizer.Effect;

import db.action.EffectSaveTask;
import db.media.EffectDeleteTask;
import db.media.ResetEqualizerTask;
import db.query.EffectListQueryTask;
import db.query.EffectNameExistsTask;
import db.query.EffectQueryTask;
import db.task.EffectUsedTask;

import equalizer.Equalizer;

import java.util.List;

/**
 * 均衡器相关的数据
 */
public class EqualizerFacade {
    /**
     * 重置均衡器内容
     */
    public static void resetEqualizer() {

        // The result is ignored, so a failed reset is not reported to the caller.
        TaskDispatcher.getInstance().execute(new ResetEqualizerTask());
    }

    /**
     * 查询音效是否在使用中
     *
     * @param effect 音效
     */
    public static boolean isEffectUsed(Effect effect) {
        // An id of 0 is treated as an effect with no stored row, so false is returned without a
        // query.
        if (null == effect || effect.getId() == 0) {
            return false;
        }
        DbResult result = TaskDispatcher.getInstance().execute(new EffectUsedTask(effect));
        // The DbResult is raw, so its value is cast to Boolean; a null value, as from a failed
        // task, reads as false.
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * Id 1 maps to "equalizer_ten", and every other id, including 0 and negative ids, maps to
     * "equalizer".
     */
    public static String getEqualizerName(int id) {
        if (1 == id) {
            return "equalizer_ten";
        }
        return "equalizer";
    }

    /**
     * 查询音效是否已保存
     *
     * @param effect 音效
     */
    public static boolean isEffectSaved(Effect effect) {
        // Besides a non-zero id, a non-empty name is required before the save check runs.
        if (null == effect || effect.getId() == 0 || TextUtils.isEmpty(effect.getName())) {
            return false;
        }
        DbResult result = TaskDispatcher.getInstance().execute(new EffectSaveTask(effect));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    /**
     * 查询音效名称是否已使用
     *
     * @param name 音效名称
     * @param type 类型
     */
    public static boolean isEffectNameUsed(String name, int type) {
        // A null or empty name returns false, the same answer as a name that is free.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        DbResult result = TaskDispatcher.getInstance().execute(new EffectNameExistsTask(name, type));
        return result.getValue() != null ? (Boolean) result.getValue() : false;
    }

    public static List<Effect> getEffects(int type) {
        DbResult result = TaskDispatcher.getInstance().execute(new EffectListQueryTask(type));
        // Unchecked cast of the raw value; unlike the Boolean helpers, no empty default is given,
        // so null can reach the caller.
        return (List<Effect>) result.getValue();
    }

    /**
     * 查询音效，查询不到时改用类型5查询，仍然没有则使用默认音效
     */
    public static Effect getEffect(int type, int id) {
        DbResult result = TaskDispatcher.getInstance().execute(new EffectQueryTask(type, id));
        // Retries once with Equalizer.TYPE; this is skipped when type is already Equalizer.TYPE, so
        // the same query never runs twice.
        if (result.getValue() == null && type != Equalizer.TYPE) {
            result = TaskDispatcher.getInstance().execute(new EffectQueryTask(Equalizer.TYPE, id));
        }
        // For example, type 3 and id 7 with no row for either type 3 or Equalizer.TYPE ends with
        // Effect.createDefault(7) as the value.
        if (result.getValue() == null) {
            result.setValue(Effect.createDefault(id));
        }
        return (Effect) result.getValue();
    }

    /**
     * 删除音效
     */
    public static void deleteEffect(Effect effect) {
        // A null effect or an id of 0 dispatches nothing.
        if (null == effect || effect.getId() == 0) {
            return;
        }
        TaskDispatcher.getInstance().execute(new EffectDeleteTask(effect));
    }
}
