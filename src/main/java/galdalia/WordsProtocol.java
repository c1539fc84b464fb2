/*
 * Defines the binary messages for one feature. Each class reports a command code as its max type
 * and a subtype as its min type through IEntProtocol. Requests write their fields with Pack in
 * toString(ByteString), and responses read theirs with Unpack in unString. The push or pop order
 * in each method is the wire layout, so reordering fields changes what the peer sees. Requests and
 * responses on the same command share a command code: CMD_SET for WordsRequest and
 * GaldaLiaMapResp, CMD_QUERY for the answer and query messages, and CMD_DATA_PROXY for the proxy
 * pair.
 */
package galdalia;

import com.bi.baseapi.service.protocol.IEntProtocol;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WordsProtocol {
    /**
     * Has no body, so calling it only loads the outer class and none of the nested ones.
     */
    public static void init(){
    }

    /**
     * Command codes returned by getMaxType. Each message class below picks exactly one of them.
     */
    public static final class GaldaLiaCmdTypes
    {
        public static final Uint32 CMD_QUERY = new Uint32(3110);
        public static final Uint32 CMD_SET = new Uint32(9981);

        /**数据代理类型**/
        public static final Uint32 CMD_DATA_PROXY = new Uint32(9984);
    }

    /**
     * Subtype codes returned by getMinType. The values repeat across commands: TYPE_SET_MIN and
     * TYPE_PROXY_MIN are both 1, so only the command and subtype together identify a message.
     * ShowAnswerReq returns 501 here and ShowAnswerResp returns 502.
     */
    public static class GaldaLiaSubTypes
    {
        public static final Uint32 TYPE_SET_MIN = new Uint32(1);
        public static final Uint32 TYPE_SET_MAX = new Uint32(2);

        public static final Uint32 TYPE_SHOW_ANSWER_MAX = new Uint32(501);
        public static final Uint32 TYPE_SHOW_ANSWER_MIN = new Uint32(502);

        public static final Uint32 TYPE_QUERY_MIN = new Uint32(503);
        public static final Uint32 TYPE_QUERY_MAX = new Uint32(504);

        /**代理数据服务**/
        public static final Uint32 TYPE_PROXY_MIN = new Uint32(1);
        public static final Uint32 TYPE_PROXY_MAX = new Uint32(2);
    }

    /**
     * Outgoing CMD_SET subtype 1 message carrying a result code, a set of uids and string
     * extensions. Only its serializing direction has a body.
     */
    public static class WordsRequest implements IEntProtocol{
        /**
         * These constants repeat the values the getters return, but the getters read the code
         * tables directly, so both must be kept in step.
         */
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_SET;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_SET_MIN;
        /**
         * Unlike the other fields, result has no initial value and stays null until a caller
         * assigns it before serializing.
         */
        public Uint32 result ; 
        /**
         * Being a set, it sends each uid value at most once.
         */
        public Set<Uint32> uids = new HashSet<Uint32>();
        public Map<String, String> extendInfo = new HashMap<>();
        
        @Override
        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_SET_MIN;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_SET;
        }

        /**
         * Has no body, so parsing bytes into this class leaves every field unchanged.
         */
        @Override
        public void unString(ByteString data) {

        }

        /**
         * Writes result, then the uid collection, then extendInfo, and copies the packed bytes
         * into out.
         */
        @Override
        public void toString(ByteString out) {
            Pack pack = new Pack();
            pack.push(result);
            MarshalContainer.marshalColUint32(pack, uids);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            out.setBytes(pack.toBytes());
        }
    }

    /**
     * Incoming CMD_SET subtype 2 message decoded into a result code, a uint32-to-string map and
     * extensions.
     */
    public static class GaldaLiaMapResp implements IEntProtocol{
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_SET;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_SET_MAX;
        public Uint32 result = new Uint32(0);
        public Map<Uint32, String> names = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_SET_MAX;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_SET;
        }

        /**
         * The first uint32 is popped into result. It must be read first to
         * reach names.
         */
        @Override
        public void unString(ByteString data) {
            Unpack unpack = new Unpack(data.getBytes());
            result = unpack.popUint32();
            // Entries are decoded into the map objects these fields already hold rather than into
            // newly created maps.
            UnmarshalContainer.unmarshalMapUint32String(unpack, names);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * Has no body, so out is left untouched.
         */
        @Override
        public void toString(ByteString out) {

        }
    }

    /**
     * Incoming CMD_QUERY subtype 502 message read in a fixed order: result, a uint64 id, the
     * answer string, a uint32 correct value and then the extension map.
     */
    public static class ShowAnswerResp implements IEntProtocol{
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_QUERY;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_SHOW_ANSWER_MIN;
        public Uint32 result = new Uint32(0);
        public Uint64 reqsId = new Uint64(0);
        /**
         * Has no initial value, so it stays null until unString has run.
         */
        public String answer;
        public Uint32 correct = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_SHOW_ANSWER_MIN;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_QUERY;
        }

        @Override
        public void unString(ByteString data) {
            Unpack unpack = new Unpack(data.getBytes());
            result = unpack.popUint32();
            reqsId = unpack.popUint64();
            answer = unpack.popString();
            correct = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString out) {

        }

        /**
         * Builds a log line from each field's own string form. An answer that has not been parsed
         * prints as "null".
         */
        @Override
        public String toString() {
            return "ShowAnswerResp" +
                    " result =  " + result +
                    " reqsId = " + reqsId +
                    " answer = " + answer +
                    " correct = " + correct +
                    " extendInfo = " + extendInfo;
        }
    }

    /**
     * Outgoing CMD_QUERY subtype 501 message that packs resid, answer and the extensions.
     */
    public static class ShowAnswerReq implements IEntProtocol{
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_QUERY;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_SHOW_ANSWER_MAX;
        /**
         * resid and answer have no initial value, so both must be set before toString(ByteString)
         * pushes them.
         */
        public Uint64 resid;
        public String answer;
        public Map<String, String> extendInfo = new HashMap<>();

        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_SHOW_ANSWER_MAX;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_QUERY;
        }

        @Override
        public void unString(ByteString data) {

        }

        /**
         * The pushes go in the order resid, answer, extensions, and the receiver must read them in
         * that order.
         */
        @Override
        public void toString(ByteString out) {
            Pack pack = new Pack();
            pack.push(resid);
            pack.push(answer);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            out.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "ShowAnswerReq" +
                    " resid =  " + resid +
                    " answer = " + answer +
                    " extendInfo " + extendInfo;
        }
    }

    /**
     * Outgoing CMD_QUERY subtype 503 message that packs only resid followed by the extension map.
     */
    public static class QueryResIDInfoReq implements IEntProtocol
    {
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_QUERY;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_QUERY_MIN;
        public Uint64 resid;
        public Map<String, String> extendInfo = new HashMap<>();

        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_QUERY_MIN;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_QUERY;
        }

        @Override
        public void unString(ByteString data) {

        }

        @Override
        public void toString(ByteString out) {
            Pack pack = new Pack();
            pack.push(resid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            out.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "QueryResIDInfoReq" +
                    " resid =  " + resid +
                    " extendInfo = " + extendInfo;
        }
    }

    /**
     * Incoming CMD_QUERY subtype 504 message carrying a result code, a list of string maps, resid
     * and extensions.
     */
    public static class QueryResIDInfoResp implements IEntProtocol{
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_QUERY;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_QUERY_MAX;
        public Uint32 result = new Uint32(0);
        public List<Map<String, String>> replyUserInfos = new ArrayList<>();
        public Uint64 resid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_QUERY_MAX;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_QUERY;
        }

        @Override
        public void unString(ByteString data) {
            Unpack unpack = new Unpack(data.getBytes());
            result = unpack.popUint32();
            // The list of maps sits on the wire before resid, which is the reverse of the order
            // QueryResIDInfoReq uses. Each list element is one decoded string map.
            UnmarshalContainer.unmarshalColMapStringString(unpack, replyUserInfos);
            resid = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public String toString() {
            return "QueryResIDInfoResp" +
                    " result =  " + result +
                    " replyUserInfos = " + replyUserInfos +
                    " resid = " + resid +
                    " extendInfo = " + extendInfo;
        }
    }

    /**
     * Outgoing CMD_DATA_PROXY subtype 1 message. dataType, offset and count all start at 0 and are
     * packed in that order, followed by the extensions.
     */
    public static class GaldaLiaDataProxyReq implements IEntProtocol{
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_DATA_PROXY;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_PROXY_MIN;
        public Uint32 dataType = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_PROXY_MIN;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_DATA_PROXY;
        }

        @Override
        public void unString(ByteString data) {

        }

        @Override
        public void toString(ByteString out) {
            // The three uint32 values come first and the map comes last. The reading side must
            // follow the same sequence.
            Pack pack = new Pack();
            pack.push(dataType);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            out.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PGaldaLiaDataProxyReq" +
                    "{" +
                    "datatype=" + dataType +
                    ", offset=" + offset +
                    ", count=" + count +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Incoming CMD_DATA_PROXY subtype 2 message carrying a result code, an end flag, the next
     * offset, a list of string maps and extensions.
     */
    public static class GaldaLiaDataProxyResp implements IEntProtocol{
        public static final Uint32 MAX_TYPE = GaldaLiaCmdTypes.CMD_DATA_PROXY;
        public static final Uint32 MIN_TYPE = GaldaLiaSubTypes.TYPE_PROXY_MAX;
        public Uint32 result = new Uint32(0);
        public Uint32 nextOffset = new Uint32(0);
        /**
         * Stays false until unString has read it from the wire.
         */
        public boolean isEnd;
        public List<Map<String, String>> videoInfo = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return GaldaLiaSubTypes.TYPE_PROXY_MAX;
        }

        @Override
        public Uint32 getMaxType() {
            return GaldaLiaCmdTypes.CMD_DATA_PROXY;
        }

        @Override
        public void unString(ByteString data) {
            Unpack unpack = new Unpack(data.getBytes());

            // The wire order is result, isEnd, nextOffset, which differs from the order the fields
            // are declared in. The decoding follows the wire, not the declarations.
            result = unpack.popUint32();
            isEnd = unpack.popBoolean();
            nextOffset = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack, videoInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public String toString() {
            return "PGaldaLiaDataProxyRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", nextOffset=" + nextOffset +
                    ", videoInfo=" + videoInfo +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
