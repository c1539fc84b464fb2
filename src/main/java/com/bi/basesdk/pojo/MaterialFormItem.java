package com.bi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Form field definition for a template; position and ratio are strings whose format depends on
 * type.
 */
@Keep
public class MaterialFormItem implements Serializable {

    /**
     * id : 精选 ID
     * page : 页数
     * position : 输入框位置
     * type : 类型
     * tilt : 倾斜角度
     * label : 输入框标题
     * color : 输入框文字颜色
     * length : 输入框示文字长度
     * ratio : 宽高比
     */
    public String id;
    //页数(时间模板用)
    public int page;
    //type=input(自由输入文字)传参数start,x y,width height(不设 高度默认撑开)的百分比值
    //type=radio(选择输入框)传参数x y 选择框位置
    public String position;
    //type=1 字符串(自由输入文字),2=radio(选择输入框)
    public String type;
    //倾斜度 角度值
    public int tilt;
    //提示词汇
    public String label;
    //文字颜色
    public String color;
    //提示文字长度
    public int length;
    //宽高比
    public String ratio;
    //类型 自由输入 选择输入 模板图
    public String templateimg;
    //选择框输入，选择的内容
    public List<SelectChose> chose;
    /**
     * 文字背景色
     */
    public String bgcolor;

    /**
     * 打印水印的文字
     */
    public String printhit;
}
