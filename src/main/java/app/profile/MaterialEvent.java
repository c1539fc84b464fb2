/*
 * Carries one user profile in a public, reassignable field.
 */
package app.profile;

import com.ai.fly.base.wup.VF.UserProfile;

public class MaterialEvent {
    public UserProfile profile;

    public MaterialEvent(UserProfile profile) {
        this.profile = profile;
    }
}
