/*
 * Holds the home-screen payload that Gson fills through the SerializedName keys, and turns it into
 * a UserProfileVO for the rest of the app. Some sections are typed nested classes. Others, such as
 * the FAQ and service lists, stay as raw JsonElement trees for later parsing. getProfile reads the
 * user, notification, iSolve, menu, alert, clock-in and generic-config sections and copies or
 * converts each into the profile. Menu entries become HomeMenuItemVO objects through
 * AppMenuList.item, which hands each one to HomeMenuUtil.resolveMenu.
 */
package br.com.bellalio.oicolaborador.vo

import br.com.bellalio.oicolaborador.http.Service
import br.com.bellalio.oicolaborador.utils.HomeMenuUtil
import br.com.bellalio.oicolaborador.vo.card.CardVO
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class HomeVO (
    @SerializedName("alertMessage")
    var alertMessage: AlertMessageVO?,

    @SerializedName("user")
    var user: User?,

    /*
    * About the project
    */
    @SerializedName("aboutTheProject")
    var aboutTheProject: JsonElement?,

    @SerializedName("termsOfUse")
    var termsOfUse: JsonElement?,

    @SerializedName("leadingProductList")
    var leadingProductList: List<KeyValue>?,

    /*
    * Clock in configurations
    */
    @SerializedName("iclockInConfiguration")
    var iClockInConfiguration: ClockInConfigVO?,

    @SerializedName("appMenuList")
    var appMenuList: List<AppMenuList>?,

    @SerializedName("faqList")
    var faqList: JsonElement?,


    @SerializedName("notificationConfig")
    var notificationConfig: NotificationConfig?,

    @SerializedName("appShowcase")
    var appShowcase: AppShowcase?,

    @SerializedName("isolveConfigs")
    var iSolveConfigs: ISolveConfigs?,

    @SerializedName("serviceList")
    var serviceList: JsonElement?,

    @SerializedName("contactUsTypeList")
    var contactUsTypeList: JsonElement?,

    @SerializedName("genericConfigList")
    var genericConfigList: List<GenericConfigVO>?,

    @SerializedName("iamWatchingConfiguration")
    var iamWatchingConfiguration: JsonElement?,

    @SerializedName("peopleAttend")
    var peopleAttend: JsonElement?

) {
    // Builds the profile, storing the list configurations as JSON strings
    fun getProfile(): UserProfileVO {
        // A new profile is built on every call, so changes made to it are not written back into
        // this object.
        val vo = UserProfileVO()
        // Any section missing from the payload falls back to a default here: 0 for the badge,
        // false for the flags, and null for the strings.
        vo.notificationBadge = notificationConfig?.badge ?: 0
        vo.vacation = user?.vacation?:false
        vo.username = user?.username
        vo.name = user?.name
        vo.registerId = user?.registerId
        vo.canVisualizeBi = user?.canVisualizeBi ?:false
        vo.workplace = user?.workplace

        // The key/value lists are stored as JSON text produced by Service.gson rather than as
        // objects, so anything reading these profile fields must parse them back.
        vo.leadingProductList = Service.gson.toJson(leadingProductList)
        vo.iSolveTypes = Service.gson.toJson(iSolveConfigs?.types)
        vo.iSolveStatus = Service.gson.toJson(iSolveConfigs?.status)
        vo.iSolveAnalysis= Service.gson.toJson(iSolveConfigs?.analysis)
        vo.iSolveMotivesUnresolved= Service.gson.toJson(iSolveConfigs?.motivesUnresolved)
        // If appMenuList is absent the menus stay null. Otherwise each entry is converted through
        // its item getter, keeping the server's order.
        vo.menus = appMenuList?.map { item -> item.item }
        vo.alertMessage = alertMessage
        vo.clockInConfigVO = iClockInConfiguration
        vo.genericConfigList = genericConfigList
        return vo
    }

    data class User (
        @SerializedName("workplace")
        var workplace: String?,
        @SerializedName("vacation")
        var vacation: Boolean,
        @SerializedName("name")
        var name: String?,
        @SerializedName("registerId")
        var registerId: String?,
        @SerializedName("clockInOutByApp")
        var clockInOutByApp: Boolean,
        @SerializedName("canVisualizeBi")
        var canVisualizeBi: Boolean,
        @SerializedName("card")
        var card: CardVO
    ) {
        var username: String?
            get() = name
            set(value) { name = value}
    }

    data class NotificationConfig (
        @SerializedName("badge")
        var badge: Int,
        @SerializedName("typeList")
        var typeList: List<KeyValueEnabled>?
    )
    /**
     * Adds an enabled flag on top of the key/value pair and passes key and value to the KeyValue
     * constructor.
     */
    class KeyValueEnabled (key: String?, value: String?, @SerializedName("enabled")
    var enabled: Boolean) :
        KeyValue(key, value)
    open class KeyValue (
        @SerializedName("key")
        var key: String?,
        @SerializedName("value")
        var value: String?
    )

    data class ISolveConfigs (
        @SerializedName("types")
        var types: List<KeyValue>?,
        @SerializedName("status")
        var status: List<KeyValue>?,
        @SerializedName("analysis")
        var analysis: List<KeyValue>?,
        @SerializedName("motivesUnresolved")
        var motivesUnresolved: List<KeyValue>?
    )

    data class AppShowcase (
        @SerializedName("appList")
        var appList: JsonElement?
    )

    /**
     * The comment property is filled from the JSON key "commend", so renaming the property is safe
     * but changing that key is not.
     */
    data class AppMenuList (
        @SerializedName("key")
        var key: String?,
        @SerializedName("menu")
        var menu: String?,
        @SerializedName("description")
        var description: String?,
        @SerializedName("commend")
        var comment: String?,
        @SerializedName("newMenu")
        var newMenu: Boolean,
        @SerializedName("disabled")
        var disabled: Boolean,
        @SerializedName("disabledInVacation")
        var disabledInVacation: Boolean
    ) {
        /**
         * This getter builds a new HomeMenuItemVO on every access and returns whatever
         * HomeMenuUtil.resolveMenu gives back, which may differ from the object filled in here.
         */
        val item: HomeMenuItemVO
            get() {
                val item = HomeMenuItemVO()
                item.title = menu
                item.comment = comment
                item.description = description
                item.setNew(newMenu)
                item.isDisabled = disabled
                item.isDisabledInVacation = disabledInVacation
                item.key = key
                return HomeMenuUtil.resolveMenu(item)
            }
    }
}
