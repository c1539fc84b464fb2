/*
 * Lets the user swap a template's default music track for a picked audio file and switch back,
 * keeping the row's title, clear link and lyric toggle in step. Opening the picker first backs up
 * the default music, lyric file and segment file in the resource directory. The picker result is
 * then copied over musicPath, and lyrics are downloaded through a callback. Restoring points
 * musicPath back at the music backup and copies the saved lyric and segment files into place.
 * createView must run before bind, setListeners and the refresh methods, since they all use the
 * inflated views.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.StringUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.lrc.LyricDownloader;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.utils.FileUtils;

import app.log.Logger;

import tv.athena.util.common.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 素材包里面的音乐的重新制定
 */
public class InputMusicComponent extends BaseInputComponent<MusicBean> {

    private static final String TAG = "InputMusicComponent";
    /**
     * Lyrics for the current pick: emptied on a new pick, on restore and while hidden, and filled
     * by the lyric download callback.
     */
    public String lyricText = "";

    // 是否有字幕
    public boolean hasLyric = false;
    /**
     * Source path of the last picked file; it is set even when the pick brings no clip path and
     * the track is not replaced.
     */
    public String pickedMusicPath;
    public MusicBean musicBean;
    /**
     * Working copy of the chosen music, named music_wtp_<type>_<id>.wav in the resource directory;
     * restoreDefaultMusic points it at backupMusicPath.
     */
    public String musicPath;
    /**
     * Copy of the template's default music; once non-null, backupDefaultMusic returns early
     * instead of copying again.
     */
    public String backupMusicPath;

    public View rootView;
    public TextView titleView;
    public TextView clearView;
    public ImageView chooseImageView;
    public TextView lyricButton;

    public InputMusicComponent(@NonNull Context context, @NonNull ViewGroup container, int bizType) {
        super(context, container, bizType);
        new Handler(Looper.getMainLooper());
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bind(@NonNull InputBean inputBean) {
        Serializable selectData = inputBean.selectData;
        if(selectData instanceof MusicBean) {
            musicBean = (MusicBean)selectData;
            // Rebuilds the same working path that onActivityResult writes to, so a restored
            // MusicBean selection points at its copied audio again.
            musicPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "music_wtp_" + inputBean.type + "_" + inputBean.id + ".wav");
            File backFile = new File(getResourceDir(), "backup_original_music_" + inputBean.type + "_" + inputBean.id + ".wav");
            // An existing backup is reused, which also makes backupDefaultMusic skip its copy.
            if(backFile.exists()) {
                backupMusicPath = backFile.getAbsolutePath();
            }
        }


        // hasLyric only says whether the template's lyric file exists; refreshLyricButton also
        // needs non-empty lyricText before it shows the toggle.
        hasLyric = FileUtil.exists(getBean().getMusicLyric(getResourceDir()));
        refreshMusicView();
    }

    @Override
    public void setListeners(@NonNull Context context) {
        View.OnClickListener click = view ->  onChooseMusicClick(view);
        titleView.setOnClickListener(click);
        chooseImageView.setOnClickListener(click);
        rootView.setOnClickListener(click);
        titleView.setOnClickListener(click);
        clearView.setOnClickListener(view -> onRestoreDefaultClick(view));
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.video_editor_input_music, container, false);
        this.titleView = rootView.findViewById(R.id.title_tv);
        this.clearView = rootView.findViewById(R.id.clear_tv);
        this.chooseImageView = rootView.findViewById(R.id.choose_image);
        lyricButton = rootView.findViewById(R.id.lyric_btn);
        // Bounds a long music name to the screen width less 160dp.
        titleView.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(160f));
        lyricButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The tag holds the toggle state: 1 means lyrics are hidden, so a click shows them;
               // a null or 0 tag means shown, so a click hides them. refreshLyricButton sets 0
               // whenever it shows the button.
               if(lyricButton.getTag() != null && (Integer)lyricButton.getTag() == 1) {
                   lyricButton.setTag(0);
                   lyricButton.setText(R.string.video_editor_hide_lyric);
                   switchLyricBackup(true);
                   onLyricShown();
               }else {
                   lyricButton.setTag(1);
                   lyricButton.setText(R.string.video_editor_show_lyric);
                   switchLyricBackup(false);
                   onLyricHidden();
               }
           }
        });
    }

    public final void onLyricShown() {

    }

    public final void onLyricHidden() {
    }


    @Override
    public boolean onActivityResult(int requestCode,int resultCode,Intent data){
        // Unrelated request codes return false so other components can handle them; the crop code
        // is claimed too, but only the picker result is processed.
        if(requestCode != getPickerRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }
        Logger.i(TAG,"onActivityResult==");
        if(requestCode == getPickerRequestCode()) {
            MusicBean result = getMediaPicker().parseMusicResult(requestCode,resultCode,data);
            Logger.i(TAG,"result==" + result);
             // A null result or empty path is ignored, but the method still reports the request as
             // handled.
             if(result != null && result.path != null && result.path.length() > 0) {
                File pathFile = new File(result.path);
                if(pathFile.exists() && pathFile.isFile()) {
                    pickedMusicPath = result.path;
                    lyricText = "";
                    // With a clip path the clipped audio becomes the new track; without one, only
                    // lyrics are fetched, and the selection, musicPath and title stay as they
                    // were.
                    if(!TextUtils.isEmpty(result.clipPath)) {
                        File file = new File(result.clipPath);
                        // A missing clip file shows the path error and returns before the
                        // selection changes; pickedMusicPath and lyricText are already updated at
                        // this point.
                        if(!file.exists() || !file.isFile()) {
                            VeServices.getInstance().getToast().showText(getContext().getString(R.string.video_editor_music_path_error, result.path));
                            return true;
                        }
                        musicBean = result;
                        setSelectData(musicBean);
                        musicPath = VideoEditOptions.getResAbsolutePath(getResourceDir(), "music_wtp_" + getBean().type + "_" + getBean().id + ".wav");
                        InputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            // Both streams are closed in finally; a copy exception is only printed
                            // and the view is still refreshed.
                            outputStream = new FileOutputStream(musicPath);
                            inputStream = new FileInputStream(file);
                            FileUtils.copyStream(inputStream, outputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            FileUtils.closeQuietly(outputStream);
                            FileUtils.closeQuietly(inputStream);
                        }
                        refreshMusicView();

                        // The callback stores the lyrics, refreshes the toggle and then notifies
                        // listeners so they read the new lyricText.
                        LyricDownloader.getInstance().downloadLyric(result.lyricUrl, new LyricDownloader.LyricCallback() {
                            @Override
                            public void onResult(String lyric) {
                                lyricText = lyric;
                                refreshLyricButton();
                                Logger.i(TAG,"download Lyric complate");
                                notifyChanged();
                            }
                        });
                    }else {
                        // This callback updates lyricText and the toggle but does not call
                        // notifyChanged.
                        LyricDownloader.getInstance().downloadLyric(result.lyricUrl, new LyricDownloader.LyricCallback() {
                            @Override
                            public void onResult(String lyric) {
                                lyricText = lyric;
                                refreshLyricButton();
                                Logger.i(TAG,"download Lyric complate(1)");
                            }
                        });
                    }
                }else {
                    VeServices.getInstance().getToast().showText(getContext().getString(R.string.video_editor_music_path_error, result.path));
                }
            }
        }
        return true;
    }


    @Override
    public boolean isValid(boolean showDialog) {
        return true;
    }


    /**
     * Backups must exist before the picker opens so restoreDefaultMusic has something to copy
     * back; the picker is limited to mp3 and aac files and to the template's maxLength.
     */
    private void onChooseMusicClick(View view) {
        backupDefaultMusic();
        bakOrResumeMusicLyric(false);
        bakOrResumeMusicSegments(false);
        getMediaPicker().startMusicPickerForResult(getFragment(), getBean().maxLength,new String[]{"mp3","aac"}, getPickerRequestCode());

        VeServices.getInstance().getStatistics().onEvent("MaterialLocalVideoSelectMusic",eventValue);
    }

    /**
     * Copies the template's default music (inputBean.path) to
     * backup_original_music_<type>_<id>.wav only once. If the copy fails, it shows a toast and
     * sets backupMusicPath back to null, so the next pick tries the backup again.
     */
    public final void backupDefaultMusic() {
        if(backupMusicPath != null) {
            return;
        }
        InputBean inputBean = getBean();
        String defaultMusicPath = VideoEditOptions.getResAbsolutePath(getResourceDir(),inputBean.path);
        backupMusicPath = new File(getResourceDir(),"backup_original_music_" + inputBean.type + "_" + inputBean.id + ".wav").getAbsolutePath();
        try {
            FileUtils.copyFile(new File(defaultMusicPath),new File(backupMusicPath));
        }catch (Exception e) {
            e.printStackTrace();
            VeServices.getInstance().getToast().showText("failed to backup music file");
            Logger.d(TAG,"backupDefaultMusic copyFile error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            backupMusicPath = null;
        }
    }

    /**
     * Resets the row to the template title before restoring the files.
     */
    private void onRestoreDefaultClick(View view) {
        clearView.setVisibility(View.GONE);
        titleView.setText(getBean().title);
        restoreDefaultMusic();

        VeServices.getInstance().getStatistics().onEvent("MaterialLocalVideoRestoreDefaultMusic",eventValue);
    }

    public boolean isClearVisible() {
        if(clearView.getVisibility() == View.VISIBLE) {
            return true;
        }else {
            return false;
        }
    }

    public String getLyricText() {
        return lyricText;
    }

    public String getPickedMusicPath() {
        return pickedMusicPath;
    }

    public MusicBean getMusicBean() {
        return musicBean;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * When backing up, the lyric file is copied to <path>.bak only if the lyric exists and no .bak
     * exists yet, so the first version survives several picks. When resuming, the .bak is copied
     * back over the lyric file and is left on disk.
     */
    public final void bakOrResumeMusicLyric(boolean resume) {
        String lyricPath = getMusicLyricPath();
        String lryicBakPath = lyricPath + ".bak";
        if(resume) {
            if(FileUtil.exists(lryicBakPath)) {
                FileUtil.copy(lryicBakPath,lyricPath);
            }else {
                Logger.error(TAG,"bakOrResumeMusicLyric fail: lrcBakFile not found");
            }
        }else{
            if(FileUtil.exists(lyricPath) && !FileUtil.exists(lryicBakPath)) {
                FileUtil.copy(lyricPath,lryicBakPath);
            }else {
                Logger.error(TAG,"bakOrResumeMusicLyric fail: lrcFile not found | lrcBak is exist");
            }
        }
    }

    /**
     * Unlike the lyric backup, backing up here overwrites any existing .bak each time the segment
     * file exists.
     */
    public final void bakOrResumeMusicSegments(boolean resume) {
        String segmentsPath = getMusicSegmentsPath();
        String segmentsBackPath = segmentsPath + ".bak";
        if(resume) {
            if(FileUtil.exists(segmentsBackPath)) {
                FileUtil.copy(segmentsBackPath,segmentsPath);
            }else {
                Logger.error(TAG,"bakOrResumeMusicSegments fail: bak not found");
            }
        }else {
            if(FileUtil.exists(segmentsPath)) {
                FileUtil.copy(segmentsPath,segmentsBackPath);
            }else {
                Logger.error(TAG,"bakOrResumeMusicSegments fail: segmentsPath not found");
            }
        }
    }

    /**
     * Holds the lyrics while the user has them hidden.
     */
    public String backupLyricText = "";
    /**
     * Moves text between lyricText and backupLyricText: hiding stores the text and empties
     * lyricText, and showing puts it back. If the source is empty nothing moves and a warning is
     * logged, but listeners are notified either way.
     */
    public final void switchLyricBackup(boolean resume) {
        if(resume) {
            if(!StringUtils.isEmpty(backupLyricText)) {
                lyricText = backupLyricText;
                backupLyricText = "";
            }else {
                Logger.warn(TAG,"close music lyric fail: lrcBakFile not found");
            }
        }else {
            if(!StringUtils.isEmpty(lyricText)) {
                backupLyricText = lyricText;
                lyricText = "";
            }else {
                Logger.warn(TAG,"close music lyric fail: lrcFile not found");
            }
        }
        notifyChanged();
    }

    public final String getMusicLyricPath() {
        InputBean inputBean = getBean();
        return inputBean.getMusicLyric(getResourceDir());
    }

    public final String getMusicSegmentsPath() {
        InputBean inputBean = getBean();
        // Plain string concatenation, so a separator must come from either the resource dir's end
        // or the start of segmentRelativePath.
        return getResourceDir() + inputBean.segmentRelativePath;
    }

    public final void refreshLyricButton() {
        // Replaces the choose icon with a hide-lyrics toggle only when the template has a lyric
        // file and lyrics text is present; otherwise the icon returns.
        if(hasLyric && !StringUtils.isEmpty(lyricText)) {
            lyricButton.setTag(0);
            lyricButton.setText(R.string.video_editor_hide_lyric);
            lyricButton.setVisibility(View.VISIBLE);
            chooseImageView.setVisibility(View.GONE);
            onLyricShown();
        }else {
            lyricButton.setVisibility(View.GONE);
            chooseImageView.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshMusicView() {
        // A named MusicBean shows its name, a nameless one with a path shows its file name, and
        // with no MusicBean the template title shows and the clear link is hidden. The clear
        // link's visibility then decides whether the lyric toggle applies.
        if(musicBean != null && musicBean.name != null && musicBean.name.length() > 0) {
            titleView.setText(musicBean.name);
            clearView.setVisibility(View.VISIBLE);
        } else if(musicBean != null && musicBean.path != null) {
            File musicFile = new File(musicBean.path);
            titleView.setText(TextUtils.isEmpty(musicBean.name) ? musicFile.getName() : musicBean.name);
            clearView.setVisibility(View.VISIBLE);
        }else if(getBean() != null) {
            titleView.setText(getBean().title);
            clearView.setVisibility(View.GONE);
        }
        // The lyric toggle is only offered for custom music; the default track always shows the
        // choose icon.
        if(clearView.getVisibility() == View.VISIBLE) {
            refreshLyricButton();
        }else {
            lyricButton.setVisibility(View.GONE);
            chooseImageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * musicPath takes backupMusicPath, which is null if no backup was ever made. The lyric and
     * segment files are restored from their .bak copies before listeners are notified.
     */
    public final void restoreDefaultMusic() {
        musicPath = backupMusicPath;
        lyricText = "";
        musicBean = null;
        setSelectData(null);

        bakOrResumeMusicLyric(true);
        bakOrResumeMusicSegments(true);

        lyricButton.setVisibility(View.GONE);
        chooseImageView.setVisibility(View.VISIBLE);
        notifyChanged();
    }
}
