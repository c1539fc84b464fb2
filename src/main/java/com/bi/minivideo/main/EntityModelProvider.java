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

public class EntityModelProvider {

  /**
   * Returns a builder over the serialized model from buildModel. Each entity in that model has its
   * generated "_" companion passed to builder.e below, eleven in all, one per modelBuilder.c call.
   * An entity added to buildModel without a line here, or the reverse, leaves the two lists out of
   * step.
   */
  public static BoxStoreBuilder createStoreBuilder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(buildModel());
    builder.e(EffectDataResult_.__INSTANCE);
    builder.e(RecoverEffectSession_.__INSTANCE);
    builder.e(EntranceItem_.__INSTANCE);
    builder.e(EffectItem_.__INSTANCE);
    builder.e(EffectCategory_.__INSTANCE);
    builder.e(UploadedMusic_.__INSTANCE);
    builder.e(VideoPlayStatus_.__INSTANCE);
    builder.e(ExposePrivate_.__INSTANCE);
    builder.e(LocalVideo_.__INSTANCE);
    builder.e(RecordPrivate_.__INSTANCE);
    builder.e(EditPrivate_.__INSTANCE);
    return builder;
  }

  /**
   * Each entity block follows the same shape. It opens with modelBuilder.c(name), then sets
   * e(entityId, entityUid) and f(lastPropertyId, lastPropertyUid). Then come property, relation
   * and "j" entries, and the block closes with c(). Property IDs run 1..N inside each block, and
   * every f pair repeats the ID and UID of that entity's highest-numbered property. Renaming a
   * property keeps its ID/UID pair. Removing one must not reuse its ID or UID for another.
   */
  public static byte[] buildModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    EntityBuilder entityBuilder;

    // These three pairs each repeat an ID/UID pair declared further down. The 11 and its UID match
    // the EditPrivate entity, the highest entity number here. The 6 and its UID match
    // EditPrivate's parentId relation, the highest of the six relation numbers. The 3 and its UID
    // match EditPrivate's mAddedEffects, the highest of the three "j" entries. Adding an entity,
    // relation or "j" entry with a higher number means updating the matching pair here, or the two
    // will disagree.
    modelBuilder.d(11, 8957833374370015916L);
    modelBuilder.e(6, 1451825624558248282L);
    modelBuilder.f(3, 1080357078497472785L);

    // Entity IDs run from 1 to 11 in the order of these blocks, each with its own UID.
    entityBuilder = modelBuilder.c("EffectDataResult");
    entityBuilder.e(1, 7616266026196161884L).f(2, 8907383723678086667L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 6884742139377079570L).c(5);
    entityBuilder.g("key", 9).d(2, 8907383723678086667L);
    // The trailing 5 and UID 8401248347014208247 match the e pair of EffectCategory below.
    // Changing that entity's ID or UID means changing it here too.
    entityBuilder.j("dataStorage", 1, 2335780835302296526L, 5, 8401248347014208247L);
    entityBuilder.c();

    entityBuilder = modelBuilder.c("RecoverEffectSession");
    entityBuilder.e(2, 4710971955314593608L).f(14, 715363294192648060L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 8655123812354957497L).c(133);
    entityBuilder.g("mEffectSessionId", 5).d(2, 6293516374134967545L).c(4);
    entityBuilder.g("mEffectApplyId", 5).d(3, 6277994808215848700L).c(4);
    entityBuilder.g("mAudioPlayId", 5).d(4, 6264576101631770085L).c(4);
    entityBuilder.g("mParamId", 5).d(5, 7631212381174120648L).c(4);
    entityBuilder.g("mStartPoint", 5).d(6, 3085256359987053058L).c(4);
    entityBuilder.g("mEndPoint", 5).d(7, 9023585844707832636L).c(4);
    entityBuilder.g("mEffectType", 5).d(8, 426583940777687400L).c(4);
    entityBuilder.g("mIconId", 5).d(9, 3436231353630015235L).c(4);
    entityBuilder.g("signIconPath", 9).d(10, 227255476158966482L);
    entityBuilder.g("signColor", 5).d(11, 8705054172791518880L).c(4);
    entityBuilder.g("exclusiveTag", 9).d(12, 1463901470177582888L);
    entityBuilder.g("mEffectInfoId", 5).d(13, 5950388179123458629L).c(4);
    entityBuilder.g("resultJson", 9).d(14, 715363294192648060L);
    entityBuilder.c();

    entityBuilder = modelBuilder.c("EntranceItem");
    entityBuilder.e(3, 8423962946173357696L).f(10, 3186509561649951928L);
    entityBuilder.d(1);
    entityBuilder.g("entityId", 6).d(1, 2731957477596677093L).c(5);
    entityBuilder.g("resId", 5).d(2, 7506121660321070604L).c(4);
    entityBuilder.g("selresId", 5).d(3, 2970088239186852399L).c(4);
    entityBuilder.g("id", 5).d(4, 6166450856628353710L).c(4);
    entityBuilder.g("uedUrl", 9).d(5, 2365836693253288949L);
    entityBuilder.g("title", 9).d(6, 4131724738582254856L);
    entityBuilder.g("iconUrl", 9).d(7, 2571471999492675066L);
    entityBuilder.g("selicon", 9).d(8, 1767287426477349311L);
    entityBuilder.g("order", 5).d(9, 4878094167417311443L).c(4);
    entityBuilder.g("type", 5).d(10, 3186509561649951928L).c(4);
    entityBuilder.c();

    entityBuilder = modelBuilder.c("EffectItem");
    entityBuilder.e(4, 7719604471612647312L).f(11, 6433847740019113591L);
    entityBuilder.d(1);
    entityBuilder.g("entityId", 6).d(1, 9110058979499573587L).c(5);
    entityBuilder.g("id", 5).d(2, 4069941203172628040L).c(4);
    entityBuilder.g("operationType", 9).d(3, 8757372729900165089L);
    entityBuilder.g("extend", 9).d(4, 6439254941147714150L);
    entityBuilder.g("name", 9).d(5, 785353049069565988L);
    entityBuilder.g("md5", 9).d(6, 5518995915699774429L);
    entityBuilder.g("thumb", 9).d(7, 8597419754090873507L);
    entityBuilder.g("tip", 9).d(8, 8784201488272417836L);
    entityBuilder.g("url", 9).d(9, 1903035331369656162L);
    entityBuilder.g("dynamicThumb", 9).d(10, 6726639407386624941L);
    entityBuilder.g("expandJson", 9).d(11, 6433847740019113591L);
    entityBuilder.c();

    // The f pair (5, 1832006863221612095) is the "name" property's pair. The "j" entry below
    // carries its own numbering (2) apart from the property IDs.
    entityBuilder = modelBuilder.c("EffectCategory");
    entityBuilder.e(5, 8401248347014208247L).f(5, 1832006863221612095L);
    entityBuilder.d(1);
    entityBuilder.g("entityId", 6).d(1, 2068697174115073382L).c(5);
    entityBuilder.g("groupExpandJson", 9).d(2, 4509804075097172055L);
    entityBuilder.g("selectedThumb", 9).d(3, 3528067214993562860L);
    entityBuilder.g("id", 5).d(4, 9157547005164487431L).c(4);
    entityBuilder.g("name", 9).d(5, 1832006863221612095L);
    // The trailing 4 and UID 7719604471612647312 match the e pair of EffectItem.
    entityBuilder.j("iconsStorage", 2, 8078106040652569231L, 4, 7719604471612647312L);
    entityBuilder.c();

    entityBuilder = modelBuilder.c("UploadedMusic");
    entityBuilder.e(6, 1952141651588268472L).f(6, 8433207284501755700L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 688614687447354646L).c(133);
    entityBuilder.g("name", 9).d(2, 8320877870124773426L);
    entityBuilder.g("resourceUrl", 9).d(3, 5667050948868026403L);
    entityBuilder.g("musicFilePath", 9).d(4, 304870700405078302L);
    entityBuilder.g("coverPath", 9).d(5, 2345763345780581241L);
    entityBuilder.g("duration", 6).d(6, 8433207284501755700L).c(4);
    entityBuilder.c();

    entityBuilder = modelBuilder.c("VideoPlayStatus");
    entityBuilder.e(7, 2699142139320834848L).f(8, 7950439845668599236L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 7342640559517766391L).c(133);
    entityBuilder.g("resid", 6).d(2, 3398384289643683272L).c(4);
    entityBuilder.g("modifyTime", 9).d(3, 2730126612516371596L);
    entityBuilder.g("oncePlayTime", 6).d(4, 6116726948509614347L).c(4);
    entityBuilder.g("totalPlayTime", 6).d(5, 1636707289036529705L).c(4);
    entityBuilder.g("recommendPlayTime", 6).d(6, 6551565296090021561L).c(4);
    entityBuilder.g("totalPlayCount", 6).d(7, 7499420474569972315L).c(4);
    entityBuilder.g("recommendPlayCount", 6).d(8, 7950439845668599236L).c(4);
    entityBuilder.c();

    // f(67, ...) matches the parentId relation at the end of this block, not a plain property. Any
    // property added after it needs ID 68 and a new f pair.
    entityBuilder = modelBuilder.c("ExposePrivate");
    entityBuilder.e(8, 5618862754364335982L).f(67, 5719870201765228673L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 703314826072603443L).c(133);
    entityBuilder.g("timestamp", 6).d(2, 7789384213779018983L).c(4);
    entityBuilder.g("modify", 6).d(3, 2005115627764297635L).c(4);
    entityBuilder.g("owner", 9).d(4, 769609096838510484L);
    entityBuilder.g("resId", 6).d(5, 1388046039282588510L).c(4);
    entityBuilder.g("upCoverFileName", 9).d(6, 6239328206210435267L);
    entityBuilder.g("upCoverToken", 9).d(7, 1400582130125773648L);
    entityBuilder.g("upSrcFileName", 9).d(8, 3676205068740804110L);
    entityBuilder.g("upSrcToken", 9).d(9, 3304249433851920409L);
    entityBuilder.g("upResUrl", 9).d(10, 6283811258027324233L);
    entityBuilder.g("upSnapshotUrl", 9).d(11, 8795064234130991449L);
    entityBuilder.g("bs2UploadTime", 6).d(12, 670561804318078857L).c(4);
    entityBuilder.g("upVideoId", 9).d(13, 818425067957804715L);
    entityBuilder.g("upVideoType", 5).d(14, 2368450072565612695L).c(4);
    entityBuilder.g("upResourceType", 5).d(15, 4431744033749391148L).c(4);
    entityBuilder.g("upExtendInfo", 9).d(16, 5019589648180374512L);
    entityBuilder.g("upResDesc", 9).d(17, 3429221481172769884L);
    entityBuilder.g("upVideoGifIndex", 5).d(18, 5316040407712723011L).c(4);
    entityBuilder.g("upHashWaterMark", 5).d(19, 4673469035728348929L).c(4);
    entityBuilder.g("width", 5).d(20, 2238141238401211827L).c(4);
    entityBuilder.g("height", 5).d(21, 100279960468239137L).c(4);
    entityBuilder.g("src", 9).d(22, 621619552376662125L);
    entityBuilder.g("config", 9).d(23, 8521809453218221281L);
    entityBuilder.g("musicId", 6).d(24, 3493001020835743663L).c(4);
    entityBuilder.g("music", 9).d(25, 4975140802791069434L);
    entityBuilder.g("musicBeatConfig", 9).d(26, 6402384612506118339L);
    entityBuilder.g("videoRate", 7).d(27, 1891741580585910136L).c(4);
    entityBuilder.g("musicRate", 7).d(28, 3085764974067195013L).c(4);
    entityBuilder.g("musicStartTime", 5).d(29, 1519045700430054707L).c(4);
    entityBuilder.g("musicSource", 5).d(30, 5766392834315626692L).c(4);
    entityBuilder.g("backMusicPath", 9).d(31, 294624124986701786L);
    entityBuilder.g("magicAudioPath", 9).d(32, 3758179058170807106L);
    entityBuilder.g("magicAudioStartTime", 5).d(33, 8275598046085336646L).c(4);
    entityBuilder.g("mLocalMusic", 5).d(34, 4397029371200235401L).c(4);
    entityBuilder.g("cover", 9).d(35, 4548290674437268280L);
    entityBuilder.g("dst", 9).d(36, 2675502888792630860L);
    entityBuilder.g("duration", 8).d(37, 1424752793262849770L).c(4);
    entityBuilder.g("filter", 9).d(38, 93055406443897407L);
    entityBuilder.g("filterName", 9).d(39, 5048822450822819859L);
    entityBuilder.g("magicSound", 9).d(40, 97319407369349411L);
    entityBuilder.g("upDpi", 9).d(41, 1065219155134812262L);
    entityBuilder.g("upDuration", 5).d(42, 133324605260376763L).c(4);
    entityBuilder.g("upSize", 5).d(43, 6156242724917923786L).c(4);
    entityBuilder.g("upVideoMd5", 9).d(44, 753473310286111800L);
    entityBuilder.g("exportTime", 6).d(45, 517932576701849347L).c(4);
    entityBuilder.g("gameDetail", 9).d(46, 6480944858978109521L);
    entityBuilder.g("materialId", 9).d(47, 2194050082046116902L);
    entityBuilder.g("materialType", 9).d(48, 616609024745937506L);
    entityBuilder.g("highQuality", 1).d(49, 8085924110444368123L).c(4);
    entityBuilder.g("inspirations", 9).d(50, 8121352452423141221L);
    entityBuilder.g("blurEffectPath", 9).d(51, 1636539676804417331L);
    entityBuilder.g("blurVideoRatio", 7).d(52, 8610315904206367909L).c(4);
    entityBuilder.g("waterMarkDuration", 8).d(53, 581204956728645517L).c(4);
    entityBuilder.g("waterMarkNick", 9).d(54, 9088105836879246160L);
    entityBuilder.g("localExport", 5).d(55, 4962996363409956218L).c(4);
    entityBuilder.g("uploadWay", 9).d(56, 7407725750721863967L);
    entityBuilder.g("templateId", 9).d(57, 404018379391210026L);
    entityBuilder.g("materialInfo", 9).d(58, 502625971923543746L);
    entityBuilder.g("locationLongitude", 9).d(59, 5568718539515596821L);
    entityBuilder.g("locationLatitude", 9).d(60, 4256189652196695658L);
    entityBuilder.g("needSaveLocal", 1).d(61, 5860584338133886461L).c(4);
    entityBuilder.g("miniAppCoverRotateAngle", 5).d(62, 2104923366391222233L).c(4);
    entityBuilder.g("materailInfos", 9).d(63, 4015267398317053331L);
    entityBuilder.g("metaJson", 9).d(64, 5669780968796025520L);
    entityBuilder.g("playInfoJson", 9).d(65, 3314564387560104558L);
    entityBuilder.g("playId", 9).d(66, 4767733090450245452L);
    // The parentId entry names LocalVideo as its target. Its last call numbers it relation 1, and
    // the relation numbers 1 through 6 are unique across the whole model. LocalVideo's exposeId
    // entry points back at this entity.
    entityBuilder.i("parentId", "LocalVideo", "parent", 11).d(67, 5719870201765228673L).c(1548).e(1, 3196227059960049745L);
    entityBuilder.c();

    // LocalVideo holds three outgoing links, recordId, editId and exposeId (relations 2, 3 and 4).
    // Each of RecordPrivate, EditPrivate and ExposePrivate carries a parentId back to LocalVideo,
    // so both sides exist as separate entries. Removing one side does not remove the other.
    entityBuilder = modelBuilder.c("LocalVideo");
    entityBuilder.e(9, 3581615899193819963L).f(22, 2943217893929331296L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 3793893249458687480L).c(133);
    entityBuilder.g("videoLocalDraftId", 6).d(2, 2735365168646436229L).c(4);
    entityBuilder.g("version", 9).d(3, 5091484710335861618L);
    entityBuilder.g("resId", 6).d(4, 3147951002193538962L).c(4);
    entityBuilder.g("stage", 5).d(5, 1228043742463674765L).c(4);
    entityBuilder.g("status", 5).d(6, 15180262869677529L).c(4);
    entityBuilder.g("ref", 5).d(7, 1443263460879087195L).c(4);
    entityBuilder.g("from", 5).d(8, 3644122659482536727L).c(4);
    entityBuilder.g("timestamp", 6).d(9, 6423372556303662558L).c(4);
    entityBuilder.g("modify", 6).d(10, 4158567863380697968L).c(4);
    entityBuilder.g("draftDir", 9).d(11, 8859326934355073367L);
    entityBuilder.g("owner", 9).d(12, 183241018158845006L);
    entityBuilder.g("uploadWay", 5).d(13, 6000266344756810651L).c(4);
    entityBuilder.g("templateId", 9).d(14, 1038126367617219463L);
    entityBuilder.g("materialInfo", 9).d(15, 6491613123222676818L);
    entityBuilder.g("needSaveLocal", 1).d(16, 5632743961496320476L).c(4);
    entityBuilder.g("autoSharePlatform", 5).d(17, 7305040896165712591L).c(4);
    entityBuilder.g("locationLongitude", 9).d(18, 8240894179939406743L);
    entityBuilder.g("locationLatitude", 9).d(19, 3097942822210217476L);
    // recordId, editId and exposeId share the pattern of the parentId entries: a target entity
    // name, a relation name, then the same 11 and 1548 arguments.
    entityBuilder.i("recordId", "RecordPrivate", "record", 11).d(20, 3449078074813481652L).c(1548).e(2, 362470860185247954L);
    entityBuilder.i("editId", "EditPrivate", "edit", 11).d(21, 6271557836718223637L).c(1548).e(3, 3404788932371557078L);
    entityBuilder.i("exposeId", "ExposePrivate", "expose", 11).d(22, 2943217893929331296L).c(1548).e(4, 1929130434849970709L);
    entityBuilder.c();

    // RecordPrivate has the largest property range, 1 to 78. Its f pair repeats the parentId
    // relation's pair at ID 78.
    entityBuilder = modelBuilder.c("RecordPrivate");
    entityBuilder.e(10, 891792578656860678L).f(78, 8371987500194013490L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 4806873872561228639L).c(133);
    entityBuilder.g("timestamp", 6).d(2, 7658546538000051936L).c(4);
    entityBuilder.g("modify", 6).d(3, 8941957062365947473L).c(4);
    entityBuilder.g("owner", 9).d(4, 1475832640034931757L);
    entityBuilder.g("src", 9).d(5, 8702441217993175062L);
    entityBuilder.g("videoName", 9).d(6, 349036454851281374L);
    entityBuilder.g("videoType", 5).d(7, 4631387697005874375L).c(4);
    entityBuilder.g("resourceType", 5).d(8, 8128434154665462036L).c(4);
    entityBuilder.g("extendInfo", 9).d(9, 467793207001021410L);
    entityBuilder.g("width", 5).d(10, 3015244833255948203L).c(4);
    entityBuilder.g("height", 5).d(11, 5679217254945448932L).c(4);
    entityBuilder.g("mTempBackMusicPath", 9).d(12, 8222450539704643970L);
    entityBuilder.g("mBackMusicPath", 9).d(13, 1778663078069285347L);
    entityBuilder.g("mMagicAudioPath", 9).d(14, 2917169724921279319L);
    entityBuilder.g("mMagicAudioStartTime", 5).d(15, 7608849545892102357L).c(4);
    entityBuilder.g("mTopicNames", 9).d(16, 8100559514634675176L);
    entityBuilder.g("province", 9).d(17, 145327909670851874L);
    entityBuilder.g("city", 9).d(18, 6330914852076370034L);
    entityBuilder.g("district", 9).d(19, 6943885931932749969L);
    entityBuilder.g("street", 9).d(20, 3247336810732080894L);
    entityBuilder.g("location", 9).d(21, 5096331395750507686L);
    entityBuilder.g("mBeautyIntensity", 7).d(22, 3760498286205644762L).c(4);
    entityBuilder.g("mThinFace", 7).d(23, 9217379676181729918L).c(4);
    entityBuilder.g("mBigEye", 7).d(24, 8574127612529411590L).c(4);
    entityBuilder.g("mCameraFacing", 5).d(25, 6505561954476221756L).c(4);
    entityBuilder.g("mExpressionPath", 9).d(26, 4898547599022547197L);
    entityBuilder.g("mFilterId", 9).d(27, 2606760045190553273L);
    entityBuilder.g("mFilterPath", 9).d(28, 2761079897662634257L);
    entityBuilder.g("mFilterName", 9).d(29, 5698578049188728035L);
    entityBuilder.g("mMusicPath", 9).d(30, 2230028999798062316L);
    entityBuilder.g("mMusicBtnIconUrl", 9).d(31, 1328070584262000572L);
    entityBuilder.g("mBeatConfigPath", 9).d(32, 2596826355806317933L);
    entityBuilder.g("mMusicName", 9).d(33, 1653308642193905627L);
    entityBuilder.g("mMusicStartTime", 5).d(34, 6032165066403845333L).c(4);
    entityBuilder.g("mMusicSource", 5).d(35, 5655188225893186931L).c(4);
    entityBuilder.g("mMusicId", 6).d(36, 5146779276134638629L).c(4);
    entityBuilder.g("mLocalMusic", 5).d(37, 3396008830819419977L).c(4);
    entityBuilder.g("mCaptureDuration", 6).d(38, 6256581336402968721L).c(4);
    entityBuilder.g("mBreakPoints", 5).d(39, 724941162654781096L).c(4);
    entityBuilder.g("mLastTime", 6).d(40, 4819192158123816641L).c(4);
    entityBuilder.g("mAudioLastTime", 6).d(41, 9049571262833740360L).c(4);
    entityBuilder.g("mCaptureMaxTimeMode", 5).d(42, 5401025875419715905L).c(4);
    entityBuilder.g("mCaptureMaxTime", 5).d(43, 7289314310278987455L).c(4);
    entityBuilder.g("mBreakPointTimes", 9).d(44, 3029688856812864701L);
    entityBuilder.g("mGameDataList", 9).d(45, 1381331202696468582L);
    entityBuilder.g("mSpeedMode", 5).d(46, 3286215971264454442L).c(4);
    entityBuilder.g("isFacing", 5).d(47, 4936018690346669895L).c(4);
    entityBuilder.g("mSaveVideoPath", 9).d(48, 7090409315945638276L);
    entityBuilder.g("mSaveVideoFileName", 9).d(49, 931622013007759132L);
    entityBuilder.g("mExpressionId", 9).d(50, 4721620394606720634L);
    entityBuilder.g("mMusicExpressionId", 9).d(51, 2622019509696346927L);
    entityBuilder.g("mExpressionType", 9).d(52, 4052920708160167711L);
    entityBuilder.g("mResourceType", 9).d(53, 4819894753798568856L);
    entityBuilder.g("mShadowPicturePaths", 9).d(54, 3681616766923193285L);
    entityBuilder.g("mMagicAudioListJson", 9).d(55, 1416209759130189653L);
    entityBuilder.g("mHasGameExpression", 1).d(56, 7097830169708874687L).c(4);
    entityBuilder.g("mVoiceVolume", 7).d(57, 8673798273931621063L).c(4);
    entityBuilder.g("mMusicVolume", 7).d(58, 7039309772667806405L).c(4);
    entityBuilder.g("mAudioVolume", 7).d(59, 7215444946365782042L).c(4);
    entityBuilder.g("selectedTabInEP", 5).d(60, 8445602592006908868L).c(4);
    entityBuilder.g("mEnableAudioRecord", 1).d(61, 3269778708068076134L).c(4);
    entityBuilder.g("mCoverPath", 9).d(62, 2272133003294506072L);
    entityBuilder.g("mCoverTimeStamp", 6).d(63, 5205553771645344356L).c(4);
    entityBuilder.g("mCoverFrameIndex", 5).d(64, 3777864929885779066L).c(4);
    entityBuilder.g("waitSignal", 5).d(65, 5684572413495688781L).c(4);
    entityBuilder.g("gameDetailMap", 9).d(66, 2632936124449652748L);
    entityBuilder.g("ofDetailMap", 9).d(67, 8257604452439168693L);
    entityBuilder.g("expressionExtendinfo", 9).d(68, 6141433797714285660L);
    entityBuilder.g("gameDetail", 9).d(69, 7328947607265728099L);
    entityBuilder.g("materialType", 9).d(70, 6583716171589817850L);
    entityBuilder.g("materialId", 9).d(71, 2170381491621007233L);
    entityBuilder.g("inspirations", 9).d(72, 7269829100561878188L);
    entityBuilder.g("inspirationsMap", 9).d(73, 1343515719051039032L);
    entityBuilder.g("mAudioBreakPointTimes", 9).d(74, 986794865159453170L);
    entityBuilder.g("mEnterRecordFrom", 9).d(75, 6401212230887777867L);
    entityBuilder.g("musicHashTag", 9).d(76, 8415764392094131452L);
    entityBuilder.g("materialHashTag", 6).d(77, 5990006669574470809L).c(4);
    entityBuilder.i("parentId", "LocalVideo", "parent", 11).d(78, 8371987500194013490L).c(1548).e(5, 6728558699733945939L);
    entityBuilder.c();

    // The e pair of this block, (11, 8957833374370015916L), is the same one repeated at the top of
    // buildModel.
    entityBuilder = modelBuilder.c("EditPrivate");
    entityBuilder.e(11, 8957833374370015916L).f(35, 257820347302560216L);
    entityBuilder.d(1);
    entityBuilder.g("id", 6).d(1, 3641002831195993133L).c(133);
    entityBuilder.g("timestamp", 6).d(2, 8372354185663505581L).c(4);
    entityBuilder.g("modify", 6).d(3, 1130527843406498531L).c(4);
    entityBuilder.g("owner", 9).d(4, 2552483086834090892L);
    entityBuilder.g("filter", 9).d(5, 3980918267109418284L);
    entityBuilder.g("effectName", 9).d(6, 9077933894911161586L);
    entityBuilder.g("mEditFilterId", 5).d(7, 3371949331120384614L).c(4);
    entityBuilder.g("magicSound", 9).d(8, 566596066807847401L);
    entityBuilder.g("desc", 9).d(9, 6558802102468219878L);
    entityBuilder.g("descAtModelJson", 9).d(10, 6212480204431779669L);
    entityBuilder.g("watermark", 5).d(11, 5853056702040543638L).c(4);
    entityBuilder.g("source", 5).d(12, 6861724060394480809L).c(4);
    entityBuilder.g("musicId", 6).d(13, 1715048303118700444L).c(4);
    entityBuilder.g("musicName", 9).d(14, 2212199691323040745L);
    entityBuilder.g("artistName", 9).d(15, 3687496635377968428L);
    entityBuilder.g("musicPath", 9).d(16, 5868818696095503623L);
    entityBuilder.g("beatConfigPath", 9).d(17, 5828352834886127416L);
    entityBuilder.g("mVideoRate", 7).d(18, 9132676527699431205L).c(4);
    entityBuilder.g("mMusicRate", 7).d(19, 1919725462637402032L).c(4);
    entityBuilder.g("mAudioRate", 7).d(20, 6865990534808450949L).c(4);
    entityBuilder.g("mMusicStartTime", 5).d(21, 5839154773933707137L).c(4);
    entityBuilder.g("mMusicSource", 5).d(22, 817251512717753671L).c(4);
    entityBuilder.g("mBackMusicPath", 9).d(23, 800069703748401006L);
    entityBuilder.g("mMagicAudioPath", 9).d(24, 6914035134325726577L);
    entityBuilder.g("mMagicAudioPathList", 9).d(25, 6791499161961875272L);
    entityBuilder.g("mMagicAudioStartTime", 5).d(26, 338978723145417073L).c(4);
    entityBuilder.g("mHasGameExpression", 1).d(27, 45037926869309737L).c(4);
    entityBuilder.g("mLocalMusic", 5).d(28, 3990252347732025182L).c(4);
    entityBuilder.g("inspirations", 9).d(29, 8821459025442896360L);
    entityBuilder.g("stickers", 9).d(30, 8441223965759321671L);
    entityBuilder.g("mEffectConfigJsonMap", 9).d(31, 1884021159239743800L);
    entityBuilder.g("sessionIdCounter", 5).d(32, 8442036655530248542L).c(4);
    entityBuilder.g("mEffectConfigJson", 9).d(33, 6579888532158331319L);
    entityBuilder.g("filterIntensity", 7).d(34, 4738130263645095090L).c(4);
    // Relation 6 is the highest relation number, and its UID is the one repeated at the top of
    // buildModel.
    entityBuilder.i("parentId", "LocalVideo", "parent", 11).d(35, 257820347302560216L).c(1548).e(6, 1451825624558248282L);
    // The 3 and UID 1080357078497472785 match the top-level f pair, making this the
    // highest-numbered "j" entry. The trailing 2 and UID 4710971955314593608 match
    // RecoverEffectSession's e pair.
    entityBuilder.j("mAddedEffects", 3, 1080357078497472785L, 2, 4710971955314593608L);
    entityBuilder.c();

    // The model is only read after every entity block has closed with c(). Adding an entity means
    // placing its block before this line.
    return modelBuilder.a();
  }
}
