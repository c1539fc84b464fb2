/*
 * Builds the ObjectBox schema for eleven entities as a serialized byte array and wraps it in a
 * BoxStoreBuilder. The builder also gets each entity's generated "_" info object.
 * createStoreBuilder calls buildModel first, so the model bytes exist before any entity info is
 * registered. Inside buildModel, entities, properties, indexes and relations are declared with
 * fixed ID/UID pairs. The store compares these pairs against the schema already saved in its
 * database files. The top-level last* pairs and each block's lastPropertyId pair have to agree
 * with the highest IDs declared in the blocks.
 */
package com.bi.minivideo.main;

import com.bi.minivideo.main.camera.edit.model.EffectCategory_;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult_;
import com.bi.minivideo.main.camera.edit.model.EffectItem_;
import com.bi.minivideo.main.camera.edit.model.EntranceItem_;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession_;
import com.bi.minivideo.main.music.db.UploadedMusic_;
import com.bi.minivideo.opt.EditPrivate_;
import com.bi.minivideo.opt.ExposePrivate_;
import com.bi.minivideo.opt.LocalVideo_;
import com.bi.minivideo.opt.RecordPrivate_;
import com.bi.minivideo.opt.VideoPlayStatus_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;

/**
 * Holds no state; both methods are static and rebuild everything on each call.
 */
public class EntityModelProvider {

  /**
   * Returns a builder over the serialized model from buildModel. Each entity in that model has its
   * generated "_" companion passed to builder.entity below, eleven in all, one per modelBuilder.entity call.
   * An entity added to buildModel without a line here, or the reverse, leaves the two lists out of
   * step.
   */
  public static BoxStoreBuilder createStoreBuilder() {
    // Each call runs buildModel again and gets a new byte array, so two store builders never share
    // one model buffer.
    BoxStoreBuilder builder = new BoxStoreBuilder(buildModel());
    // The order of these calls follows the order of entity blocks in buildModel, but nothing here
    // checks that the two lists match in content or order.
    builder.entity(EffectDataResult_.__INSTANCE);
    builder.entity(RecoverEffectSession_.__INSTANCE);
    builder.entity(EntranceItem_.__INSTANCE);
    builder.entity(EffectItem_.__INSTANCE);
    builder.entity(EffectCategory_.__INSTANCE);
    builder.entity(UploadedMusic_.__INSTANCE);
    builder.entity(VideoPlayStatus_.__INSTANCE);
    builder.entity(ExposePrivate_.__INSTANCE);
    builder.entity(LocalVideo_.__INSTANCE);
    builder.entity(RecordPrivate_.__INSTANCE);
    builder.entity(EditPrivate_.__INSTANCE);
    // The builder goes back unbuilt, so the caller still picks any further options and opens the
    // store itself.
    return builder;
  }

  /**
   * Each entity block follows the same shape. It opens with modelBuilder.entity(name), then sets
   * id(entityId, entityUid) and lastPropertyId(lastPropertyId, lastPropertyUid). Then come property entries
   * and relation entries, and the block closes with entityDone(). Property IDs run 1..N inside each block, and
   * every lastPropertyId pair repeats the ID and UID of that entity's highest-numbered property. Renaming a
   * property keeps its ID/UID pair. Removing one must not reuse its ID or UID for another.
   */
  public static byte[] buildModel() {
    // A fresh ModelBuilder per call means nothing from an earlier buildModel call carries over.
    ModelBuilder modelBuilder = new ModelBuilder();
    // One variable is reused for every block, so each block must reach entityDone() before the
    // next modelBuilder.entity(...) call reassigns it.
    EntityBuilder entityBuilder;

    // These three pairs each repeat an ID/UID pair declared further down. The 11 and its UID match
    // the EditPrivate entity, the highest entity number here. The 6 and its UID match
    // EditPrivate's parentId relation, the highest of the six relation numbers. The 3 and its UID
    // match EditPrivate's mAddedEffects, the highest of the three relation entries. Adding an entity,
    // relation or standalone relation entry with a higher number means updating the matching pair here, or the two
    // will disagree.
    // Every @Id property carries ID (1, with ID_SELF_ASSIGNABLE 128 where ids are assigned) but not
    // NOT_NULL (4): the ObjectBox native library refuses NOT_NULL on an ID property.
    modelBuilder.lastEntityId(11, 8957833374370015916L);
    // Index IDs run 1 to 6 across the six indexed link properties. ExposePrivate.parentId has 1,
    // LocalVideo's recordId, editId and exposeId have 2, 3 and 4, RecordPrivate.parentId has 5 and
    // EditPrivate.parentId has 6. A new index would take 7 and update this pair.
    modelBuilder.lastIndexId(6, 1451825624558248282L);
    // Relation IDs 1 to 3 belong to dataStorage, iconsStorage and mAddedEffects, in block order; a
    // new relation entry would take 4.
    modelBuilder.lastRelationId(3, 1080357078497472785L);

    // Entity ID 1; entity IDs rise by one per block in declaration order, up to EditPrivate at 11.
    entityBuilder = modelBuilder.entity("EffectDataResult");
    // The lastPropertyId pair is the pair of "key", property 2, the highest property in this
    // block.
    entityBuilder.id(1, 7616266026196161884L).lastPropertyId(2, 8907383723678086667L);
    // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR; every block in this method sets it the
    // same way.
    entityBuilder.flags(1);
    // Type 6 is long. Flags 1 marks the ID alone, without 128, so the store rather than the caller
    // assigns the ID on put.
    entityBuilder.property("id", 6).id(1, 6884742139377079570L).flags(1);
    // Type 9 is String. String properties carry no NOT_NULL flag anywhere in this model, so they
    // may be stored as null.
    entityBuilder.property("key", 9).id(2, 8907383723678086667L);
    // The trailing 5 and UID 8401248347014208247 match the id pair of EffectCategory below.
    // Changing that entity's ID or UID means changing it here too.
    entityBuilder.relation("dataStorage", 1, 2335780835302296526L, 5, 8401248347014208247L);
    // entityDone() closes the block; properties or relations added after it would not belong to
    // EffectDataResult.
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("RecoverEffectSession");
    // Fourteen properties, and the lastPropertyId pair is the pair of "resultJson", property 14.
    entityBuilder.id(2, 4710971955314593608L).lastPropertyId(14, 715363294192648060L);
    entityBuilder.flags(1);
    // 129 is ID (1) plus ID_SELF_ASSIGNABLE (128), so an object may arrive with its ID already
    // set. The entities from UploadedMusic onward use the same 129 flag. The four entities
    // EffectDataResult, EntranceItem, EffectItem and EffectCategory use 1 alone.
    entityBuilder.property("id", 6).id(1, 8655123812354957497L).flags(129);
    // Type 5 is int. Flag 4 is NOT_NULL, which every numeric and boolean non-ID property in this
    // model carries.
    entityBuilder.property("mEffectSessionId", 5).id(2, 6293516374134967545L).flags(4);
    entityBuilder.property("mEffectApplyId", 5).id(3, 6277994808215848700L).flags(4);
    entityBuilder.property("mAudioPlayId", 5).id(4, 6264576101631770085L).flags(4);
    entityBuilder.property("mParamId", 5).id(5, 7631212381174120648L).flags(4);
    entityBuilder.property("mStartPoint", 5).id(6, 3085256359987053058L).flags(4);
    entityBuilder.property("mEndPoint", 5).id(7, 9023585844707832636L).flags(4);
    entityBuilder.property("mEffectType", 5).id(8, 426583940777687400L).flags(4);
    entityBuilder.property("mIconId", 5).id(9, 3436231353630015235L).flags(4);
    // signIconPath sits between int properties but, as a String, gets no flags, unlike its
    // neighbours.
    entityBuilder.property("signIconPath", 9).id(10, 227255476158966482L);
    entityBuilder.property("signColor", 5).id(11, 8705054172791518880L).flags(4);
    entityBuilder.property("exclusiveTag", 9).id(12, 1463901470177582888L);
    entityBuilder.property("mEffectInfoId", 5).id(13, 5950388179123458629L).flags(4);
    entityBuilder.property("resultJson", 9).id(14, 715363294192648060L);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("EntranceItem");
    // Ten properties; the lastPropertyId pair repeats the pair of "type", property 10.
    entityBuilder.id(3, 8423962946173357696L).lastPropertyId(10, 3186509561649951928L);
    entityBuilder.flags(1);
    // In this entity the ID property is "entityId", not "id".
    entityBuilder.property("entityId", 6).id(1, 2731957477596677093L).flags(1);
    entityBuilder.property("resId", 5).id(2, 7506121660321070604L).flags(4);
    entityBuilder.property("selresId", 5).id(3, 2970088239186852399L).flags(4);
    // This "id" is an ordinary NOT_NULL int at property 4 and is not the object's store ID;
    // entityId above is.
    entityBuilder.property("id", 5).id(4, 6166450856628353710L).flags(4);
    entityBuilder.property("uedUrl", 9).id(5, 2365836693253288949L);
    entityBuilder.property("title", 9).id(6, 4131724738582254856L);
    entityBuilder.property("iconUrl", 9).id(7, 2571471999492675066L);
    entityBuilder.property("selicon", 9).id(8, 1767287426477349311L);
    entityBuilder.property("order", 5).id(9, 4878094167417311443L).flags(4);
    entityBuilder.property("type", 5).id(10, 3186509561649951928L).flags(4);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("EffectItem");
    // Eleven properties; the lastPropertyId pair repeats "expandJson", property 11.
    entityBuilder.id(4, 7719604471612647312L).lastPropertyId(11, 6433847740019113591L);
    entityBuilder.flags(1);
    // As in EntranceItem, "entityId" is the store ID with flag 1 alone, so the store assigns it.
    entityBuilder.property("entityId", 6).id(1, 9110058979499573587L).flags(1);
    // Another plain int named "id", separate from the store ID.
    entityBuilder.property("id", 5).id(2, 4069941203172628040L).flags(4);
    entityBuilder.property("operationType", 9).id(3, 8757372729900165089L);
    entityBuilder.property("extend", 9).id(4, 6439254941147714150L);
    entityBuilder.property("name", 9).id(5, 785353049069565988L);
    entityBuilder.property("md5", 9).id(6, 5518995915699774429L);
    entityBuilder.property("thumb", 9).id(7, 8597419754090873507L);
    entityBuilder.property("tip", 9).id(8, 8784201488272417836L);
    entityBuilder.property("url", 9).id(9, 1903035331369656162L);
    entityBuilder.property("dynamicThumb", 9).id(10, 6726639407386624941L);
    entityBuilder.property("expandJson", 9).id(11, 6433847740019113591L);
    entityBuilder.entityDone();

    // The lastPropertyId pair (5, 1832006863221612095) is the "name" property's pair. The relation entry below
    // carries its own numbering (2) apart from the property IDs.
    entityBuilder = modelBuilder.entity("EffectCategory");
    entityBuilder.id(5, 8401248347014208247L).lastPropertyId(5, 1832006863221612095L);
    entityBuilder.flags(1);
    // EffectCategory's store ID is again "entityId"; "id" at property 4 is a plain int.
    entityBuilder.property("entityId", 6).id(1, 2068697174115073382L).flags(1);
    entityBuilder.property("groupExpandJson", 9).id(2, 4509804075097172055L);
    entityBuilder.property("selectedThumb", 9).id(3, 3528067214993562860L);
    entityBuilder.property("id", 5).id(4, 9157547005164487431L).flags(4);
    entityBuilder.property("name", 9).id(5, 1832006863221612095L);
    // The trailing 4 and UID 7719604471612647312 match the id pair of EffectItem.
    entityBuilder.relation("iconsStorage", 2, 8078106040652569231L, 4, 7719604471612647312L);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("UploadedMusic");
    // Six properties; the lastPropertyId pair is that of "duration", property 6.
    entityBuilder.id(6, 1952141651588268472L).lastPropertyId(6, 8433207284501755700L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 688614687447354646L).flags(129);
    entityBuilder.property("name", 9).id(2, 8320877870124773426L);
    entityBuilder.property("resourceUrl", 9).id(3, 5667050948868026403L);
    entityBuilder.property("musicFilePath", 9).id(4, 304870700405078302L);
    entityBuilder.property("coverPath", 9).id(5, 2345763345780581241L);
    // Here duration is a long (type 6); in ExposePrivate a property of the same name is a double
    // (type 8).
    entityBuilder.property("duration", 6).id(6, 8433207284501755700L).flags(4);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("VideoPlayStatus");
    // Eight properties; the lastPropertyId pair matches "recommendPlayCount", property 8.
    entityBuilder.id(7, 2699142139320834848L).lastPropertyId(8, 7950439845668599236L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 7342640559517766391L).flags(129);
    // resid is a long with NOT_NULL, so an unset value is stored as 0 rather than null.
    entityBuilder.property("resid", 6).id(2, 3398384289643683272L).flags(4);
    // modifyTime is a String (type 9), unlike the long "modify" fields in the other entities, so
    // it carries no flags.
    entityBuilder.property("modifyTime", 9).id(3, 2730126612516371596L);
    entityBuilder.property("oncePlayTime", 6).id(4, 6116726948509614347L).flags(4);
    entityBuilder.property("totalPlayTime", 6).id(5, 1636707289036529705L).flags(4);
    entityBuilder.property("recommendPlayTime", 6).id(6, 6551565296090021561L).flags(4);
    entityBuilder.property("totalPlayCount", 6).id(7, 7499420474569972315L).flags(4);
    entityBuilder.property("recommendPlayCount", 6).id(8, 7950439845668599236L).flags(4);
    entityBuilder.entityDone();

    // lastPropertyId(67, ...) matches the parentId relation at the end of this block, not a plain property. Any
    // property added after it needs ID 68 and a new lastPropertyId pair.
    entityBuilder = modelBuilder.entity("ExposePrivate");
    entityBuilder.id(8, 5618862754364335982L).lastPropertyId(67, 5719870201765228673L);
    entityBuilder.flags(1);
    // ID with 129: self-assignable, as in every entity from UploadedMusic on.
    entityBuilder.property("id", 6).id(1, 703314826072603443L).flags(129);
    entityBuilder.property("timestamp", 6).id(2, 7789384213779018983L).flags(4);
    entityBuilder.property("modify", 6).id(3, 2005115627764297635L).flags(4);
    entityBuilder.property("owner", 9).id(4, 769609096838510484L);
    entityBuilder.property("resId", 6).id(5, 1388046039282588510L).flags(4);
    entityBuilder.property("upCoverFileName", 9).id(6, 6239328206210435267L);
    entityBuilder.property("upCoverToken", 9).id(7, 1400582130125773648L);
    entityBuilder.property("upSrcFileName", 9).id(8, 3676205068740804110L);
    entityBuilder.property("upSrcToken", 9).id(9, 3304249433851920409L);
    entityBuilder.property("upResUrl", 9).id(10, 6283811258027324233L);
    entityBuilder.property("upSnapshotUrl", 9).id(11, 8795064234130991449L);
    entityBuilder.property("bs2UploadTime", 6).id(12, 670561804318078857L).flags(4);
    entityBuilder.property("upVideoId", 9).id(13, 818425067957804715L);
    // Type 5 int properties such as upVideoType take NOT_NULL; the String properties around them
    // take nothing.
    entityBuilder.property("upVideoType", 5).id(14, 2368450072565612695L).flags(4);
    entityBuilder.property("upResourceType", 5).id(15, 4431744033749391148L).flags(4);
    entityBuilder.property("upExtendInfo", 9).id(16, 5019589648180374512L);
    entityBuilder.property("upResDesc", 9).id(17, 3429221481172769884L);
    entityBuilder.property("upVideoGifIndex", 5).id(18, 5316040407712723011L).flags(4);
    entityBuilder.property("upHashWaterMark", 5).id(19, 4673469035728348929L).flags(4);
    entityBuilder.property("width", 5).id(20, 2238141238401211827L).flags(4);
    entityBuilder.property("height", 5).id(21, 100279960468239137L).flags(4);
    entityBuilder.property("src", 9).id(22, 621619552376662125L);
    entityBuilder.property("config", 9).id(23, 8521809453218221281L);
    entityBuilder.property("musicId", 6).id(24, 3493001020835743663L).flags(4);
    entityBuilder.property("music", 9).id(25, 4975140802791069434L);
    entityBuilder.property("musicBeatConfig", 9).id(26, 6402384612506118339L);
    // Type 7 is float; videoRate and musicRate are floats stored with NOT_NULL.
    entityBuilder.property("videoRate", 7).id(27, 1891741580585910136L).flags(4);
    entityBuilder.property("musicRate", 7).id(28, 3085764974067195013L).flags(4);
    entityBuilder.property("musicStartTime", 5).id(29, 1519045700430054707L).flags(4);
    entityBuilder.property("musicSource", 5).id(30, 5766392834315626692L).flags(4);
    entityBuilder.property("backMusicPath", 9).id(31, 294624124986701786L);
    entityBuilder.property("magicAudioPath", 9).id(32, 3758179058170807106L);
    entityBuilder.property("magicAudioStartTime", 5).id(33, 8275598046085336646L).flags(4);
    entityBuilder.property("mLocalMusic", 5).id(34, 4397029371200235401L).flags(4);
    entityBuilder.property("cover", 9).id(35, 4548290674437268280L);
    entityBuilder.property("dst", 9).id(36, 2675502888792630860L);
    // Type 8 is double; here duration is a double, while UploadedMusic stores its duration as a
    // long.
    entityBuilder.property("duration", 8).id(37, 1424752793262849770L).flags(4);
    entityBuilder.property("filter", 9).id(38, 93055406443897407L);
    entityBuilder.property("filterName", 9).id(39, 5048822450822819859L);
    entityBuilder.property("magicSound", 9).id(40, 97319407369349411L);
    entityBuilder.property("upDpi", 9).id(41, 1065219155134812262L);
    entityBuilder.property("upDuration", 5).id(42, 133324605260376763L).flags(4);
    entityBuilder.property("upSize", 5).id(43, 6156242724917923786L).flags(4);
    entityBuilder.property("upVideoMd5", 9).id(44, 753473310286111800L);
    entityBuilder.property("exportTime", 6).id(45, 517932576701849347L).flags(4);
    entityBuilder.property("gameDetail", 9).id(46, 6480944858978109521L);
    entityBuilder.property("materialId", 9).id(47, 2194050082046116902L);
    entityBuilder.property("materialType", 9).id(48, 616609024745937506L);
    // Type 1 is boolean, again with NOT_NULL.
    entityBuilder.property("highQuality", 1).id(49, 8085924110444368123L).flags(4);
    entityBuilder.property("inspirations", 9).id(50, 8121352452423141221L);
    entityBuilder.property("blurEffectPath", 9).id(51, 1636539676804417331L);
    entityBuilder.property("blurVideoRatio", 7).id(52, 8610315904206367909L).flags(4);
    entityBuilder.property("waterMarkDuration", 8).id(53, 581204956728645517L).flags(4);
    entityBuilder.property("waterMarkNick", 9).id(54, 9088105836879246160L);
    entityBuilder.property("localExport", 5).id(55, 4962996363409956218L).flags(4);
    entityBuilder.property("uploadWay", 9).id(56, 7407725750721863967L);
    entityBuilder.property("templateId", 9).id(57, 404018379391210026L);
    entityBuilder.property("materialInfo", 9).id(58, 502625971923543746L);
    entityBuilder.property("locationLongitude", 9).id(59, 5568718539515596821L);
    entityBuilder.property("locationLatitude", 9).id(60, 4256189652196695658L);
    entityBuilder.property("needSaveLocal", 1).id(61, 5860584338133886461L).flags(4);
    entityBuilder.property("miniAppCoverRotateAngle", 5).id(62, 2104923366391222233L).flags(4);
    // The name spelled "materailInfos" is the stored property name. Changing the string would
    // break the match with the "_" companion and the saved schema, even though the ID/UID pair
    // would still match.
    entityBuilder.property("materailInfos", 9).id(63, 4015267398317053331L);
    entityBuilder.property("metaJson", 9).id(64, 5669780968796025520L);
    entityBuilder.property("playInfoJson", 9).id(65, 3314564387560104558L);
    entityBuilder.property("playId", 9).id(66, 4767733090450245452L);
    // A to-one link to LocalVideo: type 11 is relation, "parent" names the target accessor and
    // "LocalVideo" the target entity. Flags 1548 are NOT_NULL (4), INDEXED (8),
    // INDEX_PARTIAL_SKIP_ZERO (512) and VIRTUAL (1024). With 512, objects whose parent is unset
    // (0) stay out of index 1.
    entityBuilder.property("parentId", "LocalVideo", "parent", 11).id(67, 5719870201765228673L).flags(1548).indexId(1, 3196227059960049745L);
    entityBuilder.entityDone();

    entityBuilder = modelBuilder.entity("LocalVideo");
    // Twenty-two properties. The lastPropertyId pair is that of exposeId, property 22, which is a
    // link rather than a plain field.
    entityBuilder.id(9, 3581615899193819963L).lastPropertyId(22, 2943217893929331296L);
    entityBuilder.flags(1);
    // Self-assignable ID (129), so a caller may store a LocalVideo under an ID it chose.
    entityBuilder.property("id", 6).id(1, 3793893249458687480L).flags(129);
    entityBuilder.property("videoLocalDraftId", 6).id(2, 2735365168646436229L).flags(4);
    entityBuilder.property("version", 9).id(3, 5091484710335861618L);
    entityBuilder.property("resId", 6).id(4, 3147951002193538962L).flags(4);
    entityBuilder.property("stage", 5).id(5, 1228043742463674765L).flags(4);
    entityBuilder.property("status", 5).id(6, 15180262869677529L).flags(4);
    entityBuilder.property("ref", 5).id(7, 1443263460879087195L).flags(4);
    entityBuilder.property("from", 5).id(8, 3644122659482536727L).flags(4);
    entityBuilder.property("timestamp", 6).id(9, 6423372556303662558L).flags(4);
    entityBuilder.property("modify", 6).id(10, 4158567863380697968L).flags(4);
    entityBuilder.property("draftDir", 9).id(11, 8859326934355073367L);
    entityBuilder.property("owner", 9).id(12, 183241018158845006L);
    // uploadWay is an int here (type 5) but a String in ExposePrivate. The two entities keep
    // separate properties with separate UIDs.
    entityBuilder.property("uploadWay", 5).id(13, 6000266344756810651L).flags(4);
    entityBuilder.property("templateId", 9).id(14, 1038126367617219463L);
    entityBuilder.property("materialInfo", 9).id(15, 6491613123222676818L);
    entityBuilder.property("needSaveLocal", 1).id(16, 5632743961496320476L).flags(4);
    entityBuilder.property("autoSharePlatform", 5).id(17, 7305040896165712591L).flags(4);
    entityBuilder.property("locationLongitude", 9).id(18, 8240894179939406743L);
    entityBuilder.property("locationLatitude", 9).id(19, 3097942822210217476L);
    // First of three to-one links from LocalVideo to its parts: RecordPrivate via "record", with
    // index 2. Each part has its own parentId link back to LocalVideo, so both directions are
    // stored separately.
    entityBuilder.property("recordId", "RecordPrivate", "record", 11).id(20, 3449078074813481652L).flags(1548).indexId(2, 362470860185247954L);
    // Link to EditPrivate via "edit", index 3; same 1548 flags, so an unset link (0) is left out
    // of the index.
    entityBuilder.property("editId", "EditPrivate", "edit", 11).id(21, 6271557836718223637L).flags(1548).indexId(3, 3404788932371557078L);
    // Link to ExposePrivate via "expose", index 4. This is the highest property in the block and
    // is what lastPropertyId repeats.
    entityBuilder.property("exposeId", "ExposePrivate", "expose", 11).id(22, 2943217893929331296L).flags(1548).indexId(4, 1929130434849970709L);
    entityBuilder.entityDone();

    // RecordPrivate has the largest property range, 1 to 78. Its lastPropertyId pair repeats the parentId
    // relation's pair at ID 78.
    entityBuilder = modelBuilder.entity("RecordPrivate");
    entityBuilder.id(10, 891792578656860678L).lastPropertyId(78, 8371987500194013490L);
    entityBuilder.flags(1);
    // Self-assignable ID, flags 129.
    entityBuilder.property("id", 6).id(1, 4806873872561228639L).flags(129);
    entityBuilder.property("timestamp", 6).id(2, 7658546538000051936L).flags(4);
    entityBuilder.property("modify", 6).id(3, 8941957062365947473L).flags(4);
    entityBuilder.property("owner", 9).id(4, 1475832640034931757L);
    entityBuilder.property("src", 9).id(5, 8702441217993175062L);
    entityBuilder.property("videoName", 9).id(6, 349036454851281374L);
    entityBuilder.property("videoType", 5).id(7, 4631387697005874375L).flags(4);
    entityBuilder.property("resourceType", 5).id(8, 8128434154665462036L).flags(4);
    entityBuilder.property("extendInfo", 9).id(9, 467793207001021410L);
    entityBuilder.property("width", 5).id(10, 3015244833255948203L).flags(4);
    entityBuilder.property("height", 5).id(11, 5679217254945448932L).flags(4);
    entityBuilder.property("mTempBackMusicPath", 9).id(12, 8222450539704643970L);
    entityBuilder.property("mBackMusicPath", 9).id(13, 1778663078069285347L);
    entityBuilder.property("mMagicAudioPath", 9).id(14, 2917169724921279319L);
    entityBuilder.property("mMagicAudioStartTime", 5).id(15, 7608849545892102357L).flags(4);
    entityBuilder.property("mTopicNames", 9).id(16, 8100559514634675176L);
    entityBuilder.property("province", 9).id(17, 145327909670851874L);
    entityBuilder.property("city", 9).id(18, 6330914852076370034L);
    entityBuilder.property("district", 9).id(19, 6943885931932749969L);
    entityBuilder.property("street", 9).id(20, 3247336810732080894L);
    entityBuilder.property("location", 9).id(21, 5096331395750507686L);
    entityBuilder.property("mBeautyIntensity", 7).id(22, 3760498286205644762L).flags(4);
    entityBuilder.property("mThinFace", 7).id(23, 9217379676181729918L).flags(4);
    entityBuilder.property("mBigEye", 7).id(24, 8574127612529411590L).flags(4);
    entityBuilder.property("mCameraFacing", 5).id(25, 6505561954476221756L).flags(4);
    entityBuilder.property("mExpressionPath", 9).id(26, 4898547599022547197L);
    entityBuilder.property("mFilterId", 9).id(27, 2606760045190553273L);
    entityBuilder.property("mFilterPath", 9).id(28, 2761079897662634257L);
    entityBuilder.property("mFilterName", 9).id(29, 5698578049188728035L);
    entityBuilder.property("mMusicPath", 9).id(30, 2230028999798062316L);
    entityBuilder.property("mMusicBtnIconUrl", 9).id(31, 1328070584262000572L);
    entityBuilder.property("mBeatConfigPath", 9).id(32, 2596826355806317933L);
    entityBuilder.property("mMusicName", 9).id(33, 1653308642193905627L);
    entityBuilder.property("mMusicStartTime", 5).id(34, 6032165066403845333L).flags(4);
    entityBuilder.property("mMusicSource", 5).id(35, 5655188225893186931L).flags(4);
    entityBuilder.property("mMusicId", 6).id(36, 5146779276134638629L).flags(4);
    entityBuilder.property("mLocalMusic", 5).id(37, 3396008830819419977L).flags(4);
    entityBuilder.property("mCaptureDuration", 6).id(38, 6256581336402968721L).flags(4);
    // mBreakPoints is a NOT_NULL int; the matching mBreakPointTimes further down is a String.
    entityBuilder.property("mBreakPoints", 5).id(39, 724941162654781096L).flags(4);
    entityBuilder.property("mLastTime", 6).id(40, 4819192158123816641L).flags(4);
    entityBuilder.property("mAudioLastTime", 6).id(41, 9049571262833740360L).flags(4);
    entityBuilder.property("mCaptureMaxTimeMode", 5).id(42, 5401025875419715905L).flags(4);
    entityBuilder.property("mCaptureMaxTime", 5).id(43, 7289314310278987455L).flags(4);
    entityBuilder.property("mBreakPointTimes", 9).id(44, 3029688856812864701L);
    entityBuilder.property("mGameDataList", 9).id(45, 1381331202696468582L);
    entityBuilder.property("mSpeedMode", 5).id(46, 3286215971264454442L).flags(4);
    entityBuilder.property("isFacing", 5).id(47, 4936018690346669895L).flags(4);
    entityBuilder.property("mSaveVideoPath", 9).id(48, 7090409315945638276L);
    entityBuilder.property("mSaveVideoFileName", 9).id(49, 931622013007759132L);
    entityBuilder.property("mExpressionId", 9).id(50, 4721620394606720634L);
    entityBuilder.property("mMusicExpressionId", 9).id(51, 2622019509696346927L);
    entityBuilder.property("mExpressionType", 9).id(52, 4052920708160167711L);
    entityBuilder.property("mResourceType", 9).id(53, 4819894753798568856L);
    entityBuilder.property("mShadowPicturePaths", 9).id(54, 3681616766923193285L);
    entityBuilder.property("mMagicAudioListJson", 9).id(55, 1416209759130189653L);
    entityBuilder.property("mHasGameExpression", 1).id(56, 7097830169708874687L).flags(4);
    entityBuilder.property("mVoiceVolume", 7).id(57, 8673798273931621063L).flags(4);
    entityBuilder.property("mMusicVolume", 7).id(58, 7039309772667806405L).flags(4);
    entityBuilder.property("mAudioVolume", 7).id(59, 7215444946365782042L).flags(4);
    entityBuilder.property("selectedTabInEP", 5).id(60, 8445602592006908868L).flags(4);
    entityBuilder.property("mEnableAudioRecord", 1).id(61, 3269778708068076134L).flags(4);
    entityBuilder.property("mCoverPath", 9).id(62, 2272133003294506072L);
    entityBuilder.property("mCoverTimeStamp", 6).id(63, 5205553771645344356L).flags(4);
    entityBuilder.property("mCoverFrameIndex", 5).id(64, 3777864929885779066L).flags(4);
    entityBuilder.property("waitSignal", 5).id(65, 5684572413495688781L).flags(4);
    entityBuilder.property("gameDetailMap", 9).id(66, 2632936124449652748L);
    entityBuilder.property("ofDetailMap", 9).id(67, 8257604452439168693L);
    entityBuilder.property("expressionExtendinfo", 9).id(68, 6141433797714285660L);
    entityBuilder.property("gameDetail", 9).id(69, 7328947607265728099L);
    entityBuilder.property("materialType", 9).id(70, 6583716171589817850L);
    entityBuilder.property("materialId", 9).id(71, 2170381491621007233L);
    entityBuilder.property("inspirations", 9).id(72, 7269829100561878188L);
    entityBuilder.property("inspirationsMap", 9).id(73, 1343515719051039032L);
    entityBuilder.property("mAudioBreakPointTimes", 9).id(74, 986794865159453170L);
    entityBuilder.property("mEnterRecordFrom", 9).id(75, 6401212230887777867L);
    entityBuilder.property("musicHashTag", 9).id(76, 8415764392094131452L);
    // materialHashTag is a long (type 6) with NOT_NULL, while musicHashTag just above it is a
    // String.
    entityBuilder.property("materialHashTag", 6).id(77, 5990006669574470809L).flags(4);
    // Link back to LocalVideo with index 5. It mirrors the recordId link on LocalVideo, and
    // neither side updates the other by itself in this model.
    entityBuilder.property("parentId", "LocalVideo", "parent", 11).id(78, 8371987500194013490L).flags(1548).indexId(5, 6728558699733945939L);
    entityBuilder.entityDone();

    // The id pair of this block, (11, 8957833374370015916L), is the same one repeated at the top of
    // buildModel.
    entityBuilder = modelBuilder.entity("EditPrivate");
    // Thirty-five properties; the lastPropertyId pair is that of parentId, property 35.
    entityBuilder.id(11, 8957833374370015916L).lastPropertyId(35, 257820347302560216L);
    entityBuilder.flags(1);
    // Self-assignable ID, flags 129.
    entityBuilder.property("id", 6).id(1, 3641002831195993133L).flags(129);
    entityBuilder.property("timestamp", 6).id(2, 8372354185663505581L).flags(4);
    entityBuilder.property("modify", 6).id(3, 1130527843406498531L).flags(4);
    entityBuilder.property("owner", 9).id(4, 2552483086834090892L);
    entityBuilder.property("filter", 9).id(5, 3980918267109418284L);
    entityBuilder.property("effectName", 9).id(6, 9077933894911161586L);
    entityBuilder.property("mEditFilterId", 5).id(7, 3371949331120384614L).flags(4);
    entityBuilder.property("magicSound", 9).id(8, 566596066807847401L);
    entityBuilder.property("desc", 9).id(9, 6558802102468219878L);
    entityBuilder.property("descAtModelJson", 9).id(10, 6212480204431779669L);
    entityBuilder.property("watermark", 5).id(11, 5853056702040543638L).flags(4);
    entityBuilder.property("source", 5).id(12, 6861724060394480809L).flags(4);
    entityBuilder.property("musicId", 6).id(13, 1715048303118700444L).flags(4);
    entityBuilder.property("musicName", 9).id(14, 2212199691323040745L);
    entityBuilder.property("artistName", 9).id(15, 3687496635377968428L);
    entityBuilder.property("musicPath", 9).id(16, 5868818696095503623L);
    entityBuilder.property("beatConfigPath", 9).id(17, 5828352834886127416L);
    entityBuilder.property("mVideoRate", 7).id(18, 9132676527699431205L).flags(4);
    entityBuilder.property("mMusicRate", 7).id(19, 1919725462637402032L).flags(4);
    entityBuilder.property("mAudioRate", 7).id(20, 6865990534808450949L).flags(4);
    entityBuilder.property("mMusicStartTime", 5).id(21, 5839154773933707137L).flags(4);
    entityBuilder.property("mMusicSource", 5).id(22, 817251512717753671L).flags(4);
    entityBuilder.property("mBackMusicPath", 9).id(23, 800069703748401006L);
    entityBuilder.property("mMagicAudioPath", 9).id(24, 6914035134325726577L);
    entityBuilder.property("mMagicAudioPathList", 9).id(25, 6791499161961875272L);
    entityBuilder.property("mMagicAudioStartTime", 5).id(26, 338978723145417073L).flags(4);
    entityBuilder.property("mHasGameExpression", 1).id(27, 45037926869309737L).flags(4);
    entityBuilder.property("mLocalMusic", 5).id(28, 3990252347732025182L).flags(4);
    entityBuilder.property("inspirations", 9).id(29, 8821459025442896360L);
    entityBuilder.property("stickers", 9).id(30, 8441223965759321671L);
    entityBuilder.property("mEffectConfigJsonMap", 9).id(31, 1884021159239743800L);
    // sessionIdCounter is a NOT_NULL int stored with the edit.
    entityBuilder.property("sessionIdCounter", 5).id(32, 8442036655530248542L).flags(4);
    entityBuilder.property("mEffectConfigJson", 9).id(33, 6579888532158331319L);
    // filterIntensity is a float (type 7) with NOT_NULL.
    entityBuilder.property("filterIntensity", 7).id(34, 4738130263645095090L).flags(4);
    // Link back to LocalVideo with index 6. That index pair is the one repeated by lastIndexId at
    // the top of buildModel, so a seventh index would need that pair updated too.
    entityBuilder.property("parentId", "LocalVideo", "parent", 11).id(35, 257820347302560216L).flags(1548).indexId(6, 1451825624558248282L);
    // The 3 and UID 1080357078497472785 match the top-level lastRelationId pair, making this the
    // highest-numbered relation entry. The trailing 2 and UID 4710971955314593608 match
    // RecoverEffectSession's id pair.
    entityBuilder.relation("mAddedEffects", 3, 1080357078497472785L, 2, 4710971955314593608L);
    // Closes EditPrivate, the last entity block; entity ID 11 must stay the highest to match
    // lastEntityId.
    entityBuilder.entityDone();

    // The model is only read after every entity block has closed with entityDone(). Adding an entity means
    // placing its block before this line.
    return modelBuilder.build();
  }
}
