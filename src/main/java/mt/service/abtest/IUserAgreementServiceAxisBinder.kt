/*
 * Binds IUserAgreementService to its concrete UserAgreementService through an AxisProvider, so
 * each buildAxisPoint call returns a new instance.
 */
package mt.service.abtest

import mt.service.ua.UserAgreementService

import tv.athena.core.axis.AxisProvider

class `IUserAgreementService$$AxisBinder` : AxisProvider <IUserAgreementService> {
    override fun buildAxisPoint(clazz: Class<IUserAgreementService>): IUserAgreementService {
        return UserAgreementService()
    }
}
