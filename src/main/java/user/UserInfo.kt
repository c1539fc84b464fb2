package user

/**
 * The signed-in user as AppInfoProvider hands it to the ad services; no provider has one yet, so
 * it carries no fields.
 */
class UserInfo
