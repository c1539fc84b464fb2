/*
 * Parses an SVG-style path string into an Android Path and caches the result, so later writePath
 * calls copy it instead of parsing again. writePath splits the text into command letters and the
 * number runs between them, remembers the latest command, and passes each run to applyCommand.
 * applyCommand reads up to six numbers and makes one drawing call. Z and z are applied as soon as
 * they are seen, because no numbers follow them.
 */
package svga.parse

import android.graphics.Path
import app.geometry.PointF2
import java.util.StringTokenizer

class PathParser(originValue: String) {

    /**
     * Commas become spaces so that numbers are later split only on spaces; for example "10,20"
     * becomes "10 20".
     */
    val pathData: String = if (originValue.contains(",")) originValue.replace(",", " ") else originValue

    private var cachedPath: Path? = null

    fun writePath(toPath: Path) {
        cachedPath?.let {
            toPath.set(it)
            return
        }
        val p = Path()
        // Because delimiters are returned, command letters come back as their own tokens; "M10
        // 20L30 40Z" gives M, "10 20", L, "30 40", Z, which produce moveTo(10,20), lineTo(30,40)
        // and close.
        val tokenizer = StringTokenizer(pathData, "MLHVCSQRAZmlhvcsqraz", true)

        var command = ""

        while (tokenizer.hasMoreTokens()) {
            val token: String = tokenizer.nextToken()
            if (token.isEmpty()) {
                continue
            }
            if (PathCommands.commands().contains(token)) {
                if ("Z" == token || "z" == token) {
                    applyCommand(p, token, StringTokenizer("", ""))
                }
                command = token

                // 仍然解析命令，有些履行需要命令 z 不带值，需要执行
            } else {
                // A whole number run applies the current command once; if no command has been seen
                // yet, command is empty and nothing is drawn.
                applyCommand(p, command, StringTokenizer(token, " "))
            }
        }

        cachedPath = p

        toPath.set(p)
    }

    fun applyCommand(path: Path, command: String, tokenizer: StringTokenizer) {
        var point1x = 0.0f
        var point1y = 0.0f
        var point2x = 0.0f
        var point2y = 0.0f
        var point3x = 0.0f
        var point3y = 0.0f
        var index = 0

        // Values past the sixth are ignored, and a number that fails to parse stops the reading,
        // so "5 x" leaves point1x at 5 and the rest at 0.
        try {
            while (tokenizer.hasMoreTokens()) {
                val token: String = tokenizer.nextToken()
                if (token.isEmpty()) {
                    continue
                }

                if (index == 0) point1x = token.toFloat()
                if (index == 1) point1y = token.toFloat()
                if (index == 2) point2x = token.toFloat()
                if (index == 3) point2y = token.toFloat()
                if (index == 4) point3x = token.toFloat()
                if (index == 5) point3y = token.toFloat()

                index++
            }
        } catch (e: Exception) {
            // 错误命令数据，我们不用担心
        }

        var point = PointF2(0.0f, 0.0f, 0.0f)

        //判断命令是绝对还是相对 大写M 表示绝对，小写m表示相对
        if ("M" == command) {
            path.moveTo(point1x, point1y)
            point = PointF2(point1x, point1y, 0.0f)
        } else if ("m" == command) {
            path.rMoveTo(point1x, point1y)
            point = PointF2(point.x + point1x, point.y + point1y, 0.0f)
        }

        //判断命令是绝对还是相对 大写L 表示绝对，小写l表示相对
        if ("L" == command) {
            path.lineTo(point1x, point1y)
        } else if ("l" == command) {
            path.rLineTo(point1x, point1y)
        }

        //判断命令是绝对还是相对 大写C 表示绝对，小写c表示相对
        if ("C" == command) {
            path.cubicTo(point1x, point1y, point2x, point2y, point3x, point3y)
        } else if ("c" == command) {
            path.rCubicTo(point1x, point1y, point2x, point2y, point3x, point3y)
        }

        //判断命令是绝对还是相对 大写Q 表示绝对，小写q表示相对
        if ("Q" == command) {
            path.quadTo(point1x, point1y, point2x, point2y)
        } else if ("q" == command) {
            path.rQuadTo(point1x, point1y, point2x, point2y)
        }

        //判断命令是绝对还是相对 大写H 表示绝对，小写h表示相对
        if ("H" == command) {
            path.lineTo(point1x, point.y)
        } else if ("h" == command) {
            path.rLineTo(point1x, 0f)
        }

        //判断命令是绝对还是相对 大写V 表示绝对，小写v表示相对
        if ("V" == command) {
            path.lineTo(point.x, point1x)
        } else if ("v" == command) {
            path.rLineTo(0f, point1x)
        }

        if ("Z" == command) {
            path.close()
        } else if ("z" == command) {
            path.close()
        }
    }
}
