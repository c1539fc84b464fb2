package mt.service.musicstore;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

/**
 * 音乐库服务，提供音乐库界面的启动入口
 */
@Keep
public interface IMusicStoreService {

    /**
     * Fragment启动音乐库界面入口
     *
     * @param inputFragment           当前页面
     * @param act                     act
     * @param maskVideoDurationMillis 音乐裁剪区大小，单位毫秒
     * @param presetExtration         预选音乐的路径
     */
    void launchMusicStoreActivityByFragment(Fragment inputFragment, int act, int maskVideoDurationMillis
            , String presetExtration);

    /**
     * 启动音乐库 MusicStoreActivity
     *
     * @param inputContext            context
     * @param act                     act
     * @param maskVideoDurationMillis 音乐裁剪区大小，单位毫秒
     * @param presetExtration         预选音乐的路径
     * @param startRequestCode        startActivityForResult 的 requestCode
     */
    void toMusicStoreActivityDefault(Context inputContext, int act, int maskVideoDurationMillis
            , String presetExtration, int startRequestCode);
}
