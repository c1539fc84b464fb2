package net.http

import java.io.InputStream
import melreno.ApiCall
import melreno.ApiPath
import melreno.FieldKey
import melreno.MixedPart
import melreno.ParamFlag
import melreno.ParamToggle
import net.zallario.MultipartPart
import tv.athena.http.api.IRequest
import tv.athena.http.api.IUpLoadRequest

/**
 * File-transfer calls made through IHttpService: whole or ranged downloads read as a stream, and
 * multipart uploads with form parameters.
 */
interface HttpApi {

    @ApiPath
    fun getStream(@ParamToggle url: String): IRequest<InputStream>

    /** range is the value of the Range header, e.g. "bytes=1024-". */
    @ApiPath
    fun getStreamWithRange(@ParamToggle url: String, @FieldKey(key = "Range") range: String): IRequest<InputStream>

    @ApiCall
    fun upload(
        @ParamToggle url: String,
        @MixedPart(multipartType = "multipart/form-data") parts: List<MultipartPart>,
        @ParamFlag params: Map<String, String>
    ): IUpLoadRequest<String>
}
