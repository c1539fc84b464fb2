/*
 * Builds, on first request, a fixed table of 127 emoji entries, each pairing a bracketed text key
 * with a drawable resource id, and keeps it in a field so later calls return the same list.
 * Entries run in alphabetical order of the text between the brackets, with [OK] placed as if lower
 * case. Each drawable is named emoji_ plus that text in lower case, with spaces and hyphens turned
 * into underscores.
 */
package com.dralavo.emoji;

import com.dralavo.emoji.R;

import emoji.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji表
 */
public class EmojiList {

    /**
     * Cache for getEmojis, where null means not built yet. The field is public, so outside code
     * can replace it or set it back to null, and the next getEmojis call then returns that
     * replacement or rebuilds the full table.
     */
    public List<Emoji> emojis;

    /**
     * Returns the cached list when there is one; otherwise it fills a new ArrayList with every
     * entry in the fixed order below and stores it before returning. The caller gets the cached
     * instance itself, not a copy, so adding or removing entries through the returned list changes
     * what every later call sees.
     */
    public List<Emoji> getEmojis() {
        // Any non-null value short-circuits, even an empty list, so an emptied cache is not
        // refilled.
        if (this.emojis != null) {
            return this.emojis;
        }

        // The field is assigned before the adds, so the list is already reachable through the
        // field while it is being filled.
        this.emojis = new ArrayList<>();
        // Key text and drawable id are independent values, and renaming one does not change the
        // other. When adding entries, keep the alphabetical placement, since list position is the
        // only order this code gives them.
        this.emojis.add(new Emoji("[angry]", R.drawable.emoji_angry));
        this.emojis.add(new Emoji("[applaud]", R.drawable.emoji_applaud));
        this.emojis.add(new Emoji("[arrogant]", R.drawable.emoji_arrogant));
        this.emojis.add(new Emoji("[awkward laugh]", R.drawable.emoji_awkward_laugh));
        this.emojis.add(new Emoji("[bad luck]", R.drawable.emoji_bad_luck));
        this.emojis.add(new Emoji("[beat you]", R.drawable.emoji_beat_you));
        this.emojis.add(new Emoji("[beer]", R.drawable.emoji_beer));
        this.emojis.add(new Emoji("[birthday cake]", R.drawable.emoji_birthday_cake));
        this.emojis.add(new Emoji("[blown kiss]", R.drawable.emoji_blown_kiss));
        this.emojis.add(new Emoji("[blush]", R.drawable.emoji_blush));
        this.emojis.add(new Emoji("[bomb]", R.drawable.emoji_bomb));
        this.emojis.add(new Emoji("[bravo]", R.drawable.emoji_bravo));
        this.emojis.add(new Emoji("[bye]", R.drawable.emoji_bye));
        this.emojis.add(new Emoji("[cheerful]", R.drawable.emoji_cheerful));
        this.emojis.add(new Emoji("[clap]", R.drawable.emoji_clap));
        this.emojis.add(new Emoji("[coffee time]", R.drawable.emoji_coffee_time));
        this.emojis.add(new Emoji("[come here]", R.drawable.emoji_come_here));
        this.emojis.add(new Emoji("[concerned]", R.drawable.emoji_concerned));
        this.emojis.add(new Emoji("[confused]", R.drawable.emoji_confused));
        // Hyphens inside a key become underscores in the drawable name, so [cry-laugh] maps to
        // emoji_cry_laugh. The hyphen also sorts it ahead of [crying].
        this.emojis.add(new Emoji("[cry-laugh]", R.drawable.emoji_cry_laugh));
        this.emojis.add(new Emoji("[crying]", R.drawable.emoji_crying));
        this.emojis.add(new Emoji("[curse]", R.drawable.emoji_curse));
        this.emojis.add(new Emoji("[cut throuat]", R.drawable.emoji_cut_throuat));
        this.emojis.add(new Emoji("[dazed]", R.drawable.emoji_dazed));
        this.emojis.add(new Emoji("[despise]", R.drawable.emoji_despise));
        this.emojis.add(new Emoji("[embarrassed]", R.drawable.emoji_embarrassed));
        // [eye-rolling] and [eyeroll] on the next line are two separate keys with two separate
        // drawables, not aliases of one entry. The same holds for [grimace] and [grimacing].
        this.emojis.add(new Emoji("[eye-rolling]", R.drawable.emoji_eye_rolling));
        this.emojis.add(new Emoji("[eyeroll]", R.drawable.emoji_eyeroll));
        this.emojis.add(new Emoji("[facepalm]", R.drawable.emoji_facepalm));
        this.emojis.add(new Emoji("[faint]", R.drawable.emoji_faint));
        this.emojis.add(new Emoji("[fear]", R.drawable.emoji_fear));
        this.emojis.add(new Emoji("[finger heart]", R.drawable.emoji_finger_heart));
        this.emojis.add(new Emoji("[fist]", R.drawable.emoji_fist));
        this.emojis.add(new Emoji("[fistbump]", R.drawable.emoji_fistbump));
        this.emojis.add(new Emoji("[flirt]", R.drawable.emoji_flirt));
        this.emojis.add(new Emoji("[frown]", R.drawable.emoji_frown));
        this.emojis.add(new Emoji("[gaze]", R.drawable.emoji_gaze));
        this.emojis.add(new Emoji("[gift]", R.drawable.emoji_gift));
        this.emojis.add(new Emoji("[giggle]", R.drawable.emoji_giggle));

        // The blank line above does not split anything: the entries before and after it form one
        // continuous list, with [good night] following [giggle] in order.
        this.emojis.add(new Emoji("[good night]", R.drawable.emoji_good_night));
        this.emojis.add(new Emoji("[grimace]", R.drawable.emoji_grimace));
        this.emojis.add(new Emoji("[grimacing]", R.drawable.emoji_grimacing));
        this.emojis.add(new Emoji("[grin face]", R.drawable.emoji_grin_face));
        this.emojis.add(new Emoji("[hahah]", R.drawable.emoji_hahah));
        this.emojis.add(new Emoji("[handshake]", R.drawable.emoji_handshake));
        this.emojis.add(new Emoji("[heart broken]", R.drawable.emoji_heart_broken));
        this.emojis.add(new Emoji("[heart eyes]", R.drawable.emoji_heart_eyes));
        this.emojis.add(new Emoji("[hmm]", R.drawable.emoji_hmm));
        // Left and right variants are separate entries with their own drawables, like [to the
        // left] and [to the right] further down.
        this.emojis.add(new Emoji("[hmph left]", R.drawable.emoji_hmph_left));
        this.emojis.add(new Emoji("[hmph right]", R.drawable.emoji_hmph_right));
        this.emojis.add(new Emoji("[hug]", R.drawable.emoji_hug));
        // Single-letter words keep their spaces in the key, and the drawable name becomes
        // emoji_i_dare_you.
        this.emojis.add(new Emoji("[i dare you]", R.drawable.emoji_i_dare_you));
        this.emojis.add(new Emoji("[in love]", R.drawable.emoji_in_love));
        this.emojis.add(new Emoji("[innocent]", R.drawable.emoji_innocent));
        this.emojis.add(new Emoji("[kiss]", R.drawable.emoji_kiss));
        this.emojis.add(new Emoji("[kitty]", R.drawable.emoji_kitty));
        this.emojis.add(new Emoji("[laugh]", R.drawable.emoji_laugh));
        this.emojis.add(new Emoji("[leave me alone]", R.drawable.emoji_leave_me_alone));
        this.emojis.add(new Emoji("[leisure]", R.drawable.emoji_leisure));
        this.emojis.add(new Emoji("[lips]", R.drawable.emoji_lips));
        this.emojis.add(new Emoji("[lipstick]", R.drawable.emoji_lipstick));
        this.emojis.add(new Emoji("[listening to music]", R.drawable.emoji_listening_to_music));
        this.emojis.add(new Emoji("[look]", R.drawable.emoji_look));
        this.emojis.add(new Emoji("[love]", R.drawable.emoji_love));
        this.emojis.add(new Emoji("[melon]", R.drawable.emoji_melon));
        this.emojis.add(new Emoji("[money]", R.drawable.emoji_money));
        // The only key with capital letters. Its drawable name is the lower-case emoji_ok, and it
        // sits between [money] and [panic] as if it were [ok].
        this.emojis.add(new Emoji("[OK]", R.drawable.emoji_ok));
        this.emojis.add(new Emoji("[panic]", R.drawable.emoji_panic));
        this.emojis.add(new Emoji("[party]", R.drawable.emoji_party));
        this.emojis.add(new Emoji("[pick nose]", R.drawable.emoji_pick_nose));
        this.emojis.add(new Emoji("[pig]", R.drawable.emoji_pig));
        this.emojis.add(new Emoji("[pout]", R.drawable.emoji_pout));
        this.emojis.add(new Emoji("[puppy eyes]", R.drawable.emoji_puppy_eyes));
        this.emojis.add(new Emoji("[rainbow vomit]", R.drawable.emoji_rainbow_vomit));
        this.emojis.add(new Emoji("[right]", R.drawable.emoji_right));
        this.emojis.add(new Emoji("[rose]", R.drawable.emoji_rose));
        this.emojis.add(new Emoji("[sad]", R.drawable.emoji_sad));
        this.emojis.add(new Emoji("[salute]", R.drawable.emoji_salute));
        this.emojis.add(new Emoji("[scream]", R.drawable.emoji_scream));
        this.emojis.add(new Emoji("[sexy]", R.drawable.emoji_sexy));
        this.emojis.add(new Emoji("[shh]", R.drawable.emoji_shh));
        this.emojis.add(new Emoji("[shock]", R.drawable.emoji_shock));
        this.emojis.add(new Emoji("[shut up]", R.drawable.emoji_shut_up));
        this.emojis.add(new Emoji("[shy]", R.drawable.emoji_shy));
        this.emojis.add(new Emoji("[sick]", R.drawable.emoji_sick));
        this.emojis.add(new Emoji("[silly face]", R.drawable.emoji_silly_face));
        this.emojis.add(new Emoji("[simper]", R.drawable.emoji_simper));
        this.emojis.add(new Emoji("[sinister smile]", R.drawable.emoji_sinister_smile));
        this.emojis.add(new Emoji("[skull]", R.drawable.emoji_skull));
        this.emojis.add(new Emoji("[slap]", R.drawable.emoji_slap));
        this.emojis.add(new Emoji("[sleepy]", R.drawable.emoji_sleepy));
        this.emojis.add(new Emoji("[sly]", R.drawable.emoji_sly));
        this.emojis.add(new Emoji("[smile]", R.drawable.emoji_smile));
        this.emojis.add(new Emoji("[smirk]", R.drawable.emoji_smirk));
        this.emojis.add(new Emoji("[smokie]", R.drawable.emoji_smokie));
        this.emojis.add(new Emoji("[sniffle]", R.drawable.emoji_sniffle));
        this.emojis.add(new Emoji("[speechless]", R.drawable.emoji_speechless));
        this.emojis.add(new Emoji("[spit]", R.drawable.emoji_spit));
        // [spit] comes before [spit blood] because the order compares the inner text, where the
        // shorter prefix sorts first.
        this.emojis.add(new Emoji("[spit blood]", R.drawable.emoji_spit_blood));
        this.emojis.add(new Emoji("[stool]", R.drawable.emoji_stool));
        this.emojis.add(new Emoji("[strong]", R.drawable.emoji_strong));
        this.emojis.add(new Emoji("[stunned]", R.drawable.emoji_stunned));
        this.emojis.add(new Emoji("[sun]", R.drawable.emoji_sun));
        this.emojis.add(new Emoji("[surprised]", R.drawable.emoji_surprised));
        this.emojis.add(new Emoji("[sweating]", R.drawable.emoji_sweating));
        this.emojis.add(new Emoji("[tearing]", R.drawable.emoji_tearing));
        this.emojis.add(new Emoji("[tears running]", R.drawable.emoji_tears_running));
        this.emojis.add(new Emoji("[thanks]", R.drawable.emoji_thanks));
        this.emojis.add(new Emoji("[thumb up]", R.drawable.emoji_thumb_up));
        this.emojis.add(new Emoji("[thumbs down]", R.drawable.emoji_thumbs_down));
        this.emojis.add(new Emoji("[tired]", R.drawable.emoji_tired));
        this.emojis.add(new Emoji("[to the left]", R.drawable.emoji_to_the_left));
        this.emojis.add(new Emoji("[to the right]", R.drawable.emoji_to_the_right));
        this.emojis.add(new Emoji("[touch head]", R.drawable.emoji_touch_head));
        this.emojis.add(new Emoji("[unamused face]", R.drawable.emoji_unamused_face));
        this.emojis.add(new Emoji("[victory]", R.drawable.emoji_victory));
        this.emojis.add(new Emoji("[watching]", R.drawable.emoji_watching));
        this.emojis.add(new Emoji("[wave]", R.drawable.emoji_wave));
        this.emojis.add(new Emoji("[weeping]", R.drawable.emoji_weeping));
        this.emojis.add(new Emoji("[wilt]", R.drawable.emoji_wilt));
        this.emojis.add(new Emoji("[wink]", R.drawable.emoji_wink));
        this.emojis.add(new Emoji("[wipe sweat]", R.drawable.emoji_wipe_sweat));
        this.emojis.add(new Emoji("[witty]", R.drawable.emoji_witty));
        this.emojis.add(new Emoji("[work hard]", R.drawable.emoji_work_hard));
        this.emojis.add(new Emoji("[wow]", R.drawable.emoji_wow));
        this.emojis.add(new Emoji("[yawn]", R.drawable.emoji_yawn));
        // Last entry; the table ends here at 127 items, 39 before the blank line and 88 after it.
        this.emojis.add(new Emoji("[yeah]", R.drawable.emoji_yeah));
        // Returns the field just filled, the same object a later call returns from the cache
        // branch.
        return emojis;
    }


}
