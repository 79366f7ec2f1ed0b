/*
 * Declares the Retrofit endpoints of the app's backend, each returning a Call to be executed or
 * enqueued. Some endpoints take the caller's Msisdn as an MSISDN header and others take a user
 * string in the path. Several share one path and differ only in HTTP method.
 */
package br.com.bellalio.oicolaborador.http.api

import br.com.bellalio.oicolaborador.vo.AccessTokenVO
import br.com.bellalio.oicolaborador.vo.ContactUsVO
import br.com.bellalio.oicolaborador.vo.EmployeeClockInResponseVO
import br.com.bellalio.oicolaborador.vo.EmployeeClockInVO
import br.com.bellalio.oicolaborador.vo.FavoriteVO
import br.com.bellalio.oicolaborador.vo.HomeVO
import br.com.bellalio.oicolaborador.vo.ISolveEvaluateVO
import br.com.bellalio.oicolaborador.vo.ISolveListVO
import br.com.bellalio.oicolaborador.vo.ISolveReopenVO
import br.com.bellalio.oicolaborador.vo.ISolveVO
import br.com.bellalio.oicolaborador.vo.LeadingProductVO
import br.com.bellalio.oicolaborador.vo.LeadingVO
import br.com.bellalio.oicolaborador.vo.MessageVO
import br.com.bellalio.oicolaborador.vo.Msisdn
import br.com.bellalio.oicolaborador.vo.NotificationDeviceRegisterVO
import br.com.bellalio.oicolaborador.vo.NotificationSettingsVO
import br.com.bellalio.oicolaborador.vo.NotificationVO
import br.com.bellalio.oicolaborador.vo.OfferListWrapperVO
import br.com.bellalio.oicolaborador.vo.PageVO
import br.com.bellalio.oicolaborador.vo.RegisterSendSmsRequestVO
import br.com.bellalio.oicolaborador.vo.RequestSmsVO
import br.com.bellalio.oicolaborador.vo.RoutePointVO
import br.com.bellalio.oicolaborador.vo.RouteVO
import br.com.bellalio.oicolaborador.vo.SearchResultVO
import br.com.bellalio.oicolaborador.vo.SearchVO
import br.com.bellalio.oicolaborador.vo.bi.BiFilterPanelResponseVO
import br.com.bellalio.oicolaborador.vo.bi.BiFilterResponseVO
import br.com.bellalio.oicolaborador.vo.bi.BiPanelResponseVO
import br.com.bellalio.oicolaborador.vo.bi.BiReportRequestVO
import br.com.bellalio.oicolaborador.vo.calendar.CalendarVO
import br.com.bellalio.oicolaborador.vo.corporatepolicy.CorporatePolicyConfirmRequestVO
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubCategoryVO
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferListPaginatedVO
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferPromotionVO
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferRateVO
import br.com.bellalio.oicolaborador.vo.discountclub.DiscountClubOfferVO
import br.com.bellalio.oicolaborador.vo.news.NewsArticleShareVO
import br.com.bellalio.oicolaborador.vo.news.NewsArticleVO
import br.com.bellalio.oicolaborador.vo.news.NewsFilterResponseVO
import br.com.bellalio.oicolaborador.vo.news.NewsPaginatedResponseVO
import br.com.bellalio.oicolaborador.vo.news.NewsRequestVO
import br.com.bellalio.oicolaborador.vo.news.RateNewsResponseVO
import br.com.bellalio.oicolaborador.vo.news.RateNewsVO
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterFilterVO
import br.com.bellalio.oicolaborador.vo.newsletter.NewsletterResponseVO
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    /**
     * The markToRead header defaults to true and is sent as its string form; pass false to send
     * "false" instead.
     */
    @GET("1/notification")
    fun getNotificationList(@Header("userKey") userKey: String, @Header("markToRead") markToReadNotification: Boolean = true): Call<List<NotificationVO>>

    /**
     * The leading slash here and on login makes the path start at the host root, so any path
     * segment of the base URL is dropped.
     */
    @PUT("/1/sms")
    fun requestSms(@Body request: RequestSmsVO): Call<Void>

    /**
     * Sends the credential in the X-MIP-Authorization header; the AccessTokenVO it returns is the
     * type that ServiceSession.set and update store.
     */
    @GET("/login")
    fun login(@Header("X-MIP-Authorization") authRequest: String): Call<AccessTokenVO>

    @POST
    fun postRefreshUserToken(@Url url: String): Call<Void>

    /**
     * Call<Void> responses always have a null body. With DefaultCallback only the VoidT subclass
     * reports them as success; other subclasses send such a 2xx to onError.
     */
    @PUT("1/notification")
    fun saveNotificationSettings(@Body settings: NotificationSettingsVO): Call<Void>

    @POST("1/notification/register")
    fun postRegisterNotification(@Body register: NotificationDeviceRegisterVO): Call<Void>

    @GET("1/vans/destinations")
    fun getDestinations(): Call<List<RoutePointVO>>

    @GET("1/vans/{origin}")
    fun getRoutes(@Path("origin") origin: Int): Call<List<RouteVO>>

    /**
     * Shares its path with getNewsFilter: the POST with a NewsRequestVO returns a page of
     * articles, and the GET returns the filter options.
     */
    @POST("3/fique-por-dentro/articles/filter")
    fun getNews(@Body request: NewsRequestVO): Call<NewsPaginatedResponseVO>

    @POST("1/mgm")
    fun registerSendSMS(@Body request: RegisterSendSmsRequestVO): Call<Void>

    @POST("1/contactUs")
    fun sendContactUs(@Body request: ContactUsVO): Call<MessageVO>

    @GET("3/fique-por-dentro/articles/filter")
    fun getNewsFilter(): Call<NewsFilterResponseVO>

    @POST("1/fique-por-dentro/articles/deeplink")
    fun getNewsByDeepLink(@Body deepLink:String): Call<NewsArticleVO>

    /**
     * The MSISDN header value is the string Retrofit derives from the Msisdn object, which is its
     * toString unless a converter supplies another.
     */
    @POST("3/fique-por-dentro/newsletters")
    fun getNewsletter(@Header("MSISDN") msisdn: Msisdn, @Body newsletterFilter: NewsletterFilterVO): Call<NewsletterResponseVO>

    @GET("3/fique-por-dentro/newsletters/{id}")
    fun getNewsletterDetail(@Header("MSISDN") msisdn: Msisdn, @Path("id") id: Int): Call<List<NewsArticleVO>>

    @POST("1/fique-por-dentro/articles/rate")
    fun sendEvaluationNews(@Body request: RateNewsVO): Call<RateNewsResponseVO>

    @POST("1/iclockin/oiws")
    fun postClockIns(@Header("MSISDN") msisdn: Msisdn, @Body clockIns: List<@JvmSuppressWildcards EmployeeClockInVO>): Call<EmployeeClockInResponseVO>

    @POST("1/employee/find")
    fun postSearchResults(@Body searchBody: SearchVO): Call<List<SearchResultVO>>

    @GET("1/calendar")
    fun getCalendar(): Call<CalendarVO>

    /**
     * Creation posts to 4/iSolve, while getParentISolve reads 2/iSolve and finalize uses 1/iSolve.
     * Each numeric prefix is part of the route, so changing one targets a different endpoint.
     */
    @POST("4/iSolve")
    fun sendSolveForm(@Body iSolve: ISolveVO): Call<MessageVO>

    /**
     * Retrofit leaves a null status out of the query string, so the default sends no status
     * filter.
     */
    @GET("3/{user}/iSolve")
    fun getISolve(@Path("user") user: String,
                  @Query("status") status: String? = null): Call<ISolveListVO>

    @GET("1/home")
    fun getHome(): Call<HomeVO>

    @GET("2/{user}/favorite")
    fun getFavorites(@Path("user") user: String): Call<List<FavoriteVO>>

    /**
     * GET and POST share this path: the GET lists products for the MSISDN, and the POST below
     * submits a LeadingVO.
     */
    @GET("1/leading-product-retail")
    fun getProductsRetail(@Header("MSISDN") msisdn: Msisdn): Call<List<LeadingProductVO>>

    @POST("1/leading-product-retail")
    fun sendLeadingRetail(@Body request: LeadingVO): Call<MessageVO>

    @POST("1/leading")
    fun sendLeadingCompany(@Body request: LeadingVO): Call<MessageVO>

    @GET("2/iSolve/{parent}")
    fun getParentISolve(@Path("parent") parent: Int): Call<ISolveVO>

    @PUT("1/iSolve/finalize")
    fun sendISolveEvaluate(@Body request: ISolveEvaluateVO): Call<MessageVO>

    @POST("4/iSolve/reopen")
    fun postISolveReopen(@Body reopen: ISolveReopenVO): Call<MessageVO>

    @POST("2/fique-por-dentro/articles/share")
    fun postShareArticle(@Body request: NewsArticleShareVO): Call<MessageVO>

    /**
     * Reuses the paginated news response type for policy terms, paged by a PageVO body.
     */
    @POST("1/fique-por-dentro/terms/filter")
    fun getCorporatePolicies(@Body request: PageVO): Call<NewsPaginatedResponseVO>

    @POST("1/fique-por-dentro/terms/confirm")
    fun sendCorporatePoliciesConfirm(@Body request: CorporatePolicyConfirmRequestVO): Call<MessageVO>

    @GET("1/discount-club/offer/categories")
    fun getDiscountClubOffersCategories(): Call<List<DiscountClubCategoryVO>>

    /**
     * uf is URL-encoded into the path; the highlights call needs only uf, while the promotions
     * call below also sends a search body.
     */
    @GET("1/discount-club/{uf}/offer/highlights")
    fun getDiscountClubHighlightsOffers(@Path("uf") uf: String): Call<DiscountClubOfferListPaginatedVO>

    @POST("1/discount-club/{uf}/offer/promotions")
    fun getDiscountClubHighlightsPromotions(@Path("uf") uf: String, @Body search: DiscountClubOfferPromotionVO): Call<DiscountClubOfferListPaginatedVO>

    /**
     * id is a Long here, unlike the Int ids used by favorites and iSolve parents.
     */
    @GET("1/discount-club/{uf}/offer/{id}")
    fun getDiscountClubOfferDetail(@Path("uf") uf: String, @Path("id") id: Long): Call<DiscountClubOfferVO>

    @POST("1/discount-club/offer/rate")
    fun sendDiscountClubOfferRate(@Body request: DiscountClubOfferRateVO): Call<MessageVO>

    /**
     * POST and PUT send the whole FavoriteVO to the same path and differ only in method. Deletion
     * uses a separate path keyed by user and favorite id.
     */
    @POST("2/favorite")
    fun postFavorite(@Body favorite: FavoriteVO): Call<MessageVO>

    @PUT("2/favorite")
    fun putFavorite(@Body favorite: FavoriteVO): Call<MessageVO>

    @DELETE("1/{user}/favorite/{favorite}")
    fun deleteFavorite(@Path("user") user: String, @Path("favorite") favoriteId: Int): Call<MessageVO>

    @GET("1/ofertas")
    fun getOffers(@Header("MSISDN") msisdn: Msisdn): Call<OfferListWrapperVO>

    @GET("1/painel")
    fun getBiPanel(@Header("MSISDN") msisdn: Msisdn): Call<BiPanelResponseVO>

    @GET("1/painelfiltro")
    fun getBiListFilterPanel(@Header("MSISDN") msisdn: Msisdn): Call<BiFilterPanelResponseVO>

    @GET("1/filtro")
    fun getBiListFilter(@Header("MSISDN") msisdn: Msisdn): Call<BiFilterResponseVO>

    /**
     * The BI reads above are GETs that carry only the MSISDN header; this report request also
     * sends a BiReportRequestVO body and gets a MessageVO back.
     */
    @POST("1/bi/report")
    fun postBiRequestReport(@Header("MSISDN") msisdn: Msisdn, @Body request: BiReportRequestVO): Call<MessageVO>
}
