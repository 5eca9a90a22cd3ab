/*
 * Declares the backend endpoints for Retrofit, all under a versioned path prefix resolved against
 * the base URL set in Api. Each response body is an ApiResponse envelope, returned as an RxJava2
 * Observable that performs the call on subscription; checkNewVersionSync returns a Call instead.
 * Request bodies are written by the Gson built in Api. Requests made through Api.getApiService get
 * their token and device headers from HttpManipulationInterceptor.
 */
package com.beltevio.model.api

import com.beltevio.model.api.request.AppList
import com.beltevio.model.api.request.CurrentApp
import com.beltevio.model.api.request.Feedback
import com.beltevio.model.api.request.Login
import com.beltevio.model.api.request.Register
import com.beltevio.model.api.request.Reset
import com.beltevio.model.source.interfaces.ArticlesParam
import com.beltevio.model.source.interfaces.CollectParams
import com.beltevio.model.source.interfaces.HealthyScore
import com.beltevio.model.source.interfaces.LoanParams
import com.beltevio.model.source.interfaces.RatingParams
import com.beltevio.model.source.interfaces.RecommendApps
import com.beltevio.model.vo.Ad
import com.beltevio.model.vo.Article
import com.beltevio.model.vo.Bill
import com.beltevio.model.vo.CreditScore
import com.beltevio.model.vo.Loan
import com.beltevio.model.vo.NewApp
import com.beltevio.model.vo.SearchCount
import com.beltevio.model.vo.Token
import com.beltevio.model.vo.User

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @GET("api/v1.0/pic/getpics")
    fun fetchAds(@Query("source")page: String): Observable<ApiResponse<List<Ad>>>

    @GET("api/v1.0/market/searchCount")
    fun fetchSearchCount(): Observable<ApiResponse<SearchCount>>

    @POST("api/v1.0/articles/discover")
    fun fetchArticles(@Body param: ArticlesParam): Observable<ApiResponse<List<Article>>>

    @POST("api/v1.0/market/search")
    fun fetchLoans(@Body loanParams: LoanParams): Observable<ApiResponse<LoansWrapper>>

    @GET("api/v1.0/market/search/{id}")
    fun fetchLoanDetails(@Path("id")loanId: String): Observable<ApiResponse<Loan>>


    @GET("api/v1.0/user/collections")
    fun fetchCollections(): Observable<ApiResponse<List<Loan>>>

    @POST("api/v1.0/user/collections/{id}")
    fun favorite(@Path("id")id: String): Observable<ApiResponse<Boolean>>

    @DELETE("api/v1.0/user/collections/{id}")
    fun unfavorite(@Path("id")id: String): Observable<ApiResponse<Boolean>>


    @GET("api/v1.0/user/code/{mobile}/{source}")
    fun fetchVerificationCode(@Path("mobile")phone:String,
                              @Path("source")source:String) : Observable<ApiResponse<Token>>

    @POST("api/v1.0/user/register")
    fun registerUser(@Body registerInfo: Register): Observable<ApiResponse<Token>>

    @POST("api/v1.0/user/login")
    fun login(@Body login: Login): Observable<ApiResponse<Token>>

    @GET("api/v1.0/user/exit")
    fun logout(): Observable<ApiResponse<Boolean>>

    @GET("api/v1.0/user/queryuser")
    fun queryUserInfo(): Observable<ApiResponse<User>>

    @POST("api/v1.0/user/updateuser")
    fun updateUser(@Body userinfo: User): Observable<ApiResponse<Boolean>>

    @POST("api/v1.0/user/getpassword")
    fun resetPassword(@Query(value= "method", encoded = true)
                      method: String, @Body reset: Reset): Observable<ApiResponse<Boolean>>

    @POST("api/v1.0/loan/collect/{id}")
    fun submitLoanInfo(@Path("id")loanId: String, @Body body: CollectParams): Observable<ApiResponse<Boolean>>

    @POST("api/v1.0/market/rating/{id}")
    fun submitRating(@Path("id")id: String,
                     @Body rating: RatingParams): Observable<ApiResponse<Boolean>>

    @POST("api/v1.0/user/appInfo")
    fun checkNewVersion(@Body currentApp: CurrentApp): Observable<ApiResponse<NewApp>>

    @POST("api/v1.0/user/appInfo")
    fun checkNewVersionSync(@Body currentApp: CurrentApp): Call<ApiResponse<NewApp>>

    @POST("api/v1.0/user/feedback")
    fun submitFeedback(@Body feedback: Feedback): Observable<ApiResponse<Boolean>>

    @GET("api/v1.0/ledgers")
    fun fetchLedger() : Observable<ApiResponse<List<Bill>>>

    @POST("api/v1.0/ledgers")
    fun createBill(@Body bill: Bill) : Observable<ApiResponse<Bill>>

    @PUT("api/v1.0/ledgers")
    fun updateBill(@Body bill: Bill) : Observable<ApiResponse<Bill>>

    @DELETE("api/v1.0/ledgers/{id}")
    fun deleteBill(@Path("id")id: String) : Observable<ApiResponse<Boolean>>

    @GET("api/v1.0/score/query")
    fun queryDaEScore(): Observable<ApiResponse<CreditScore>>

    @POST("api/v1.0/opt/getscore")
    fun queryHealthScore(@Body applist: AppList): Observable<ApiResponse<HealthyScore>>

    @POST("api/v1.0/opt/applist")
    fun fetchRecommendAppList(@Body applist: AppList): Observable<ApiResponse<RecommendApps>>
}
