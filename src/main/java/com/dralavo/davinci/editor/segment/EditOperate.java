package com.dralavo.davinci.editor.segment;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 单个操作
 * 门面，以及一些基类的封装
 *
 */
public abstract class EditOperate {
    /**
     * Scratch buffer reused by getScale to avoid allocating on each call.
     */
    public float[] matrixValues = new float[9];
    public ImageHost host;

    /**
     * One edit layer drawn and driven by its host view; subclasses receive touches in image
     * coordinates.
     */
    public EditOperate(ImageHost host) {
        this.host = host;
    }

    /**
     * 获取缩放大小
     *
     * @param matrix
     * @return
     */
    public final float getScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        // Returns only the X scale, so it assumes uniform scaling.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 画图
     *
     * @param canvas
     */
    public abstract void draw(Canvas canvas);

    /**
     * 尺寸变化监听
     *
     * @param w    新的宽
     * @param h    新的高
     * @param oldw 旧的宽
     * @param oldh 旧的高
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {}

    /**
     * 触摸操作
     *
     * @param event
     */
    public abstract void onTouch(MotionEvent event, float x, float y);

    /**
     * 对象销毁时，释放资源
     */
    public void release() {}

    /**
     * 恢复状态
     *
     * @param bundle
     */
    public abstract void restoreState(Bundle bundle);

    /**
     * 保存状态，用于重建Activity
     *
     * @param bundle
     */
    public abstract void saveState(Bundle bundle);

    /**
     * The host uses this result to report redo availability to its listener.
     */
    public abstract boolean canRedo();

    public abstract boolean canUndo();

    /**
     * 重复上一次
     */
    public abstract void redo();

    /**
     * 撤销上一步
     */
    public abstract void undo();

    /**
     * By default no layers are selected; operations with selectable items override this.
     */
    public int getSelectedCount() {
        return 0;
    }

    /**
     * 是否选中该角标
     *
     * @param isSelect
     */
    public abstract void setSelected(boolean isSelect);

    /**
     * 删除选中
     */
    public void deleteSelected() {}

    /**
     * 是否是抠图模式，mask操作时需要注意
     *
     * @param isMaskMode
     */
    public void setMaskMode(boolean isMaskMode) {}

    /**
     * 设置Mask画笔颜色
     *
     * @param color
     */
    public void setMaskPaintColor(int color) {}

    /**
     * 设置Mask画笔大小
     *
     * @param size
     */
    public void setMaskPaintWidth(int size) {}

    public interface OperateCallback {

    }

    public interface OperateListener {
    }

    public interface OperateHost {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OperateMarker {
    }
}
