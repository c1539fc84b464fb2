/*
 * Builds one animation frame from either a JSON object or a protobuf FrameEntity, reading opacity,
 * layout box, affine transform, an optional clip path and the shape list. Both constructors use
 * the same defaults: alpha 0, a zero layout, and identity values for any transform field that is
 * missing. shapes stays writable so the owning sprite can swap in a previous frame's list.
 */
package svga.parse

import android.graphics.Matrix
import app.geometry.DoubleSize
import com.opensource.svgaplayer.entities.SVGAVideoShapeEntity
import com.opensource.svgaplayer.proto.FrameEntity
import org.json.JSONObject

class SvgaFrame {
    /**
     * Stays all zeros when the source has no layout block.
     */
    var layout : DoubleSize = DoubleSize(0.0, 0.0, 0.0, 0.0)
        private set
    /**
     * Remains the identity matrix when the source has no transform.
     */
    val transform: Matrix = Matrix()
    /**
     * Null unless the source gives a non-empty clip path string; the parsing happens later, in
     * writePath.
     */
    var clipPath: PathParser? = null
        private set
    var shapes : List<SVGAVideoShapeEntity> = emptyList()
    var alpha : Double = 0.0
        private set

    constructor(obj: JSONObject) {
        this.alpha = obj.optDouble("alpha", 0.0)

        val objLayout = obj.optJSONObject("layout")
        if(objLayout != null) {
            this.layout = DoubleSize(
                    x =  objLayout.optDouble("x", 0.0),
                    y =  objLayout.optDouble("y", 0.0),
                    width =  objLayout.optDouble("width", 0.0),
                    height =  objLayout.optDouble("height", 0.0)
            )
        }
        val ts = obj.optJSONObject("transform")
        if (ts != null) {
            // Android's Matrix stores values row by row, so a, b, c, d, tx, ty become the rows [a
            // c tx], [b d ty], [0 0 1]; for example a=2, d=2, tx=5 scales by two and then moves x
            // by 5.
            val m = FloatArray(9)
            var a = ts.optDouble("a", 1.0)
            var b = ts.optDouble("b", 0.0)
            var c = ts.optDouble("c", 0.0)
            var d = ts.optDouble("d", 1.0)
            var tx = ts.optDouble("tx", 0.0)
            var ty = ts.optDouble("ty", 0.0)
            m[0] = a.toFloat()
            m[1] = c.toFloat()
            m[2] = tx.toFloat()
            m[3] = b.toFloat()
            m[4] = d.toFloat()
            m[5] = ty.toFloat()
            m[6] = 0.0f
            m[7] = 0.0f
            m[8] = 1.0f
            this.transform.setValues(m)
        }
        val clipPathStr = obj.optString("clipPath")
        if (clipPathStr != null && clipPathStr.isNotEmpty()) {
            this.clipPath = PathParser(clipPathStr)
        }
        val shapes = obj.optJSONArray("shapes")
        if (shapes != null) {
            val shapesList = mutableListOf<SVGAVideoShapeEntity>()

            val len = shapes.length()
            // Entries that are not JSON objects are skipped instead of failing the whole frame.
            for (j in 0 until len) {
                val shape = shapes.optJSONObject(j)
                if (shape != null) {
                    shapesList.add(SVGAVideoShapeEntity(shape))
                }
            }
            this.shapes = shapesList.toList()
        }
    }

    constructor(obj: FrameEntity) {
        this.alpha = obj.alpha?.toDouble() ?: 0.0

        val objLayout = obj.layout

        if(objLayout != null) {
            this.layout = DoubleSize(
                    x = objLayout.x?.toDouble() ?: 0.0,
                    y = objLayout.y?.toDouble() ?: 0.0,
                    width = objLayout.width?.toDouble() ?: 0.0,
                    height = objLayout.height?.toDouble() ?: 0.0
            )
        }
        obj.transform?.let { transObj ->
            val m = FloatArray(9)
            m[0] = transObj.a ?: 1.0f
            m[1] = transObj.c ?: 0.0f
            m[2] = transObj.tx ?: 0.0f
            m[3] = transObj.b ?: 0.0f
            m[4] = transObj.d ?: 1.0f
            m[5] = transObj.ty ?: 0.0f
            m[6] = 0.0f
            m[7] = 0.0f
            m[8] = 1.0f
            this.transform.setValues(m)
        }
        obj.clipPath?.let {
            if (it.isNotEmpty()) {
                this.clipPath = PathParser(it)
            }
        }
        val listSrc: MutableList<com.opensource.svgaplayer.entities.SVGAVideoShapeEntity> = mutableListOf()

        // Each protobuf shape is wrapped as an SVGAVideoShapeEntity, in source order.
        obj.shapes.forEach{
            listSrc.add(SVGAVideoShapeEntity(it))
        }

        this.shapes = listSrc
    }
}
