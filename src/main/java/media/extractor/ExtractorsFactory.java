/*
 * Singleton extractor factory with no state; both overloads delegate to static helpers, and the
 * Uri-and-map overload passes this factory along with its arguments.
 */
package media.extractor;

import android.net.Uri;

import com.applovin.exoplayer2.e.c0_2;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l_2;

import java.util.Map;

public final class ExtractorsFactory implements l_2 {

    public static final ExtractorsFactory INSTANCE = new ExtractorsFactory();

    @Override
    public h_2[] a(Uri uri, Map map) {
        return c0_2.a(this, uri, map);
    }

    @Override
    public final h_2[] createExtractors() {
        return com.applovin.exoplayer2.e.a.a_2.a();
    }

}
