/*
 * Declares the expression service. It covers requesting expression types and lists, keeping a
 * current expression for each GroupExpandJson.ExpressionType, downloading and applying sticker
 * files, and holding state flags for face sticker, game, music, processing and draft use.
 * IExpressionCore$$AxisBinder in this package returns ExpressionCoreImpl for it.
 */
package com.bi.minivideo.main.expression;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface IExpressionCore {

    void requestExpressionList(String typeID);

    /**
     * Position and type are set together in one call but read back separately through
     * getClickPosition and getClickType.
     */
    void setClickPosition(int clickPosition, String clickType);

    int getClickPosition();

    void reset();

    String getClickType();

    boolean getIsUsingFaceSticker();


    ArrayList<ExpressionTypeInfo> getExpressionType();

    List<ExpressionInfo> getExpressionData(String type);

    /**
     * Looked up by the same ExpressionType key that setCurrentExpression takes.
     */
    ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType type);

    void setCurrentExpression(ExpressionInfo expressionInfo, GroupExpandJson.ExpressionType type);

    String getCurrentMusicPath();

    void setCurrentMusicPath(String currentMusicPath);



    void decompressAndUseFaceStickerFile(final ExpressionInfo expressionInfo);

    void setIsResumeFromDraft(boolean isResumeFromDrart);

    boolean isResumeFromDrart();

    void setForbidUseMusicExpression(boolean forbidUseMusicExpression);

    boolean isMusicExpressionForbidden();


    void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, StickerDownloadListener itemDownloadListener);

    void downloadStickerFile(ExpressionInfo expressionInfo, StickerDownloadListener stickerDownloadListener);

    void setIsUsingGameExpression(boolean usingGameExpression);
    boolean isUsingGameExpression();

    boolean checkSketchExpression(ExpressionInfo localEffectItem);

    void restoreSketchExpression(ExpressionInfo expressionInfo);


    /**
     * The getter for this flag is getIsUsingFaceSticker, which is declared above and not named in
     * the is-prefixed style of the other flag pairs.
     */
    void setIsUsingFaceSticker(boolean isUsingFaceSticker);

    void setIsUsingMusicExpression(boolean isUsingMusicExpression);
    boolean isUsingMusicExpression();

    void setIsProcessingSticker(boolean isProcessingSticker);
    boolean isProcessingSticker();

}
