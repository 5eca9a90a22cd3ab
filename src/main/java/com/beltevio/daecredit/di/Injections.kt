/*
 * Builds the app's object graph: one API service, the repositories over its remote sources (plus a
 * local source for loans), and factory methods that pair a screen's view with a new presenter over
 * those repositories. The API service gets an interceptor whose header provider reads the user
 * token from mUserRepo and the Android device id whenever asked. Repositories are created with the
 * instance and shared by every presenter it makes, while each factory call builds a new presenter.
 * Callers reach an instance through di(context), which delegates to getInstance of the
 * SingletonHolder companion built on the private constructor.
 */
package com.beltevio.daecredit.di

import android.content.Context

import com.eldanex.commons.utils.SingletonHolder
import com.eldanex.commons.utils.androidId
import com.beltevio.daecredit.ui.account.AccountPresenter
import com.beltevio.daecredit.ui.account.AccountView
import com.beltevio.daecredit.ui.addbill.AddBillPresenter
import com.beltevio.daecredit.ui.addbill.AddBillView
import com.beltevio.daecredit.ui.ads.AdsPresenter
import com.beltevio.daecredit.ui.ads.AdsView
import com.beltevio.daecredit.ui.collectionmsgs.CollectionsPresenter
import com.beltevio.daecredit.ui.collectionmsgs.CollectionsView
import com.beltevio.daecredit.ui.creditbill.BillsPresenter
import com.beltevio.daecredit.ui.creditbill.BillsView
import com.beltevio.daecredit.ui.discover.DiscoverContract
import com.beltevio.daecredit.ui.discover.DiscoverPresenter
import com.beltevio.daecredit.ui.home.ScorePresenter
import com.beltevio.daecredit.ui.home.ScoreView
import com.beltevio.daecredit.ui.improvescore.ImproveScorePresenter
import com.beltevio.daecredit.ui.improvescore.ImproveScoreView
import com.beltevio.daecredit.ui.insoptimize.LoanAppsPresenter
import com.beltevio.daecredit.ui.insoptimize.LoanAppsView
import com.beltevio.daecredit.ui.instantloan.InstantLoanPresenter
import com.beltevio.daecredit.ui.instantloan.InstantLoanView
import com.beltevio.daecredit.ui.loandetails.LoanDetailsPresenter
import com.beltevio.daecredit.ui.loandetails.LoanDetailsView
import com.beltevio.daecredit.ui.loans.LoansContract
import com.beltevio.daecredit.ui.loans.LoansPresenter
import com.beltevio.daecredit.ui.login.FindPwdPresenter
import com.beltevio.daecredit.ui.login.FindPwdView
import com.beltevio.daecredit.ui.login.LoginPresenter
import com.beltevio.daecredit.ui.login.LoginView
import com.beltevio.daecredit.ui.login.SignInPresenter
import com.beltevio.daecredit.ui.login.SignInView
import com.beltevio.daecredit.ui.login.VerificationCodeView
import com.beltevio.daecredit.ui.login.VerificationPresenter
import com.beltevio.daecredit.ui.review.ReviewPresenter
import com.beltevio.daecredit.ui.review.ReviewView
import com.beltevio.daecredit.ui.settings.SettingsPresenter
import com.beltevio.daecredit.ui.settings.SettingsView
import com.beltevio.model.api.Api
import com.beltevio.model.api.HttpManipulationInterceptor
import com.beltevio.model.source.AdsRepo
import com.beltevio.model.source.ArticlesRepo
import com.beltevio.model.source.CollectionsRepo
import com.beltevio.model.source.LedgerRepo
import com.beltevio.model.source.LoanRepo
import com.beltevio.model.source.LoansRepo
import com.beltevio.model.source.OtherRepo
import com.beltevio.model.source.ScoreRepo
import com.beltevio.model.source.UserRepo
import com.beltevio.model.source.local.LoansLocalDS
import com.beltevio.model.source.remote.AdsRemoteSource
import com.beltevio.model.source.remote.ArticlesRemoteDS
import com.beltevio.model.source.remote.CollectionsRemoteSource
import com.beltevio.model.source.remote.LedgerRemoteSource
import com.beltevio.model.source.remote.LoanRemoteSource
import com.beltevio.model.source.remote.LoansRemoteDS
import com.beltevio.model.source.remote.OtherRemoteSource
import com.beltevio.model.source.remote.ScoreRemoteSource
import com.beltevio.model.source.remote.UserRemoteSource

import okhttp3.logging.HttpLoggingInterceptor

class Injections private constructor(val context: Context) {

    /**
     * It is public, so code outside this class can reach the logger, for example to change its
     * level.
     */
    val mHttpLogger = HttpLoggingInterceptor()

    /**
     * mUserRepo is initialised below this property, and token() reads it only when called, so
     * token() must not run while the constructor is still executing, when that field is still
     * unassigned.
     */
    private val mApiService =
        Api.getApiService(context, mHttpLogger, HttpManipulationInterceptor(object : HttpManipulationInterceptor.HeadersProvider {
            override fun token(): String? = mUserRepo.userToken()

            // A missing Android id becomes an empty string, because deviceId() must return a
            // non-null String.
            override fun deviceId(): String = context.androidId() ?: ""
        }))

    /**
     * Created eagerly, and shared by the header provider above and by the login, account, settings
     * and improve-score presenters.
     */
    val mUserRepo: UserRepo = UserRepo(context, UserRemoteSource(mApiService))

    /**
     * Built on the first read of mOtherRepo, which only instantLoanPresenter and settingsPresenter
     * make.
     */
    val mOtherRepo by lazy {
        OtherRepo(OtherRemoteSource(mApiService))
    }

    /**
     * The only repository here with a local data source, which is built from the context.
     */
    private val mLoansRepo = LoansRepo(LoansLocalDS(context), LoansRemoteDS(mApiService))
    private val mLoanRepo = LoanRepo(LoanRemoteSource(mApiService))
    /**
     * getBillsPresenter uses this instance, and addBillPresenter uses mLedgerRepo below, a second
     * LedgerRepo over its own LedgerRemoteSource, so the two screens do not share one repository
     * object.
     */
    private val mBillsRepo = LedgerRepo(LedgerRemoteSource(mApiService))
    private val mArticlesRepo = ArticlesRepo(ArticlesRemoteDS(mApiService))
    private val mScoreRepo = ScoreRepo(ScoreRemoteSource(mApiService))


    private val mAdsRepo = AdsRepo(AdsRemoteSource(mApiService))

    private val mCollectionsRepo = CollectionsRepo(CollectionsRemoteSource(mApiService))

    private val mLedgerRepo = LedgerRepo(LedgerRemoteSource(mApiService))

    /**
     * Each factory builds a new presenter on every call; the repositories passed in are the fields
     * above.
     */
    fun loansPresenter(view: LoansContract.View): LoansContract.Presenter = LoansPresenter(view, mLoansRepo, mLoanRepo)
    fun loanPresenter(view: LoanDetailsView) = LoanDetailsPresenter(view, mLoanRepo, mCollectionsRepo)
    fun getDiscoverPresenter(view: DiscoverContract.View) = DiscoverPresenter(view, mArticlesRepo)
    /**
     * Named arguments bind the view and repository to BillsPresenter's mView and mRepo parameters.
     */
    fun getBillsPresenter(view: BillsView) = BillsPresenter(mView = view, mRepo = mBillsRepo)
    fun scorePresenter(view: ScoreView) = ScorePresenter(view, mScoreRepo)
    /**
     * Argument order follows each presenter's constructor: here and in several factories below,
     * the repository comes first and the view last.
     */
    fun adsPresenter(view: AdsView) = AdsPresenter(mAdsRepo, view)

    fun reviewPresenter(view: ReviewView) = ReviewPresenter(view, mLoanRepo)
    fun addBillPresenter(view: AddBillView) = AddBillPresenter(view, mLedgerRepo)
    /**
     * An overload of scorePresenter chosen by argument type: an ImproveScoreView gets an
     * ImproveScorePresenter backed by the user repository, not the score repository.
     */
    fun scorePresenter(view: ImproveScoreView) = ImproveScorePresenter(view, mUserRepo)

    /**
     * Returns a LoanAppsPresenter that reads both the score and the ads repositories.
     */
    fun healthScorePresenter(view: LoanAppsView): LoanAppsPresenter {
        return LoanAppsPresenter(view, mScoreRepo, mAdsRepo)
    }

    /**
     * The sign-in, verification, login and password-recovery presenters all share mUserRepo, the
     * same repository that supplies the request token.
     */
    fun signInPresenter(view: SignInView): SignInPresenter {
        return SignInPresenter(view, mUserRepo)
    }

    fun verificationPresenter(view: VerificationCodeView): VerificationPresenter {
        return VerificationPresenter(view, mUserRepo)
    }

    fun loginPresenter(view: LoginView): LoginPresenter {
        return LoginPresenter(view, mUserRepo)
    }

    fun findPwdPresenter(view: FindPwdView): FindPwdPresenter {
        return FindPwdPresenter(view, mUserRepo)
    }

    fun instantLoanPresenter(view: InstantLoanView): InstantLoanPresenter {
        return InstantLoanPresenter(mOtherRepo, view)
    }
    fun accountPresenter(view:AccountView) = AccountPresenter(mUserRepo, view)

    /**
     * Needs both the user and the other repository, so the first call here also builds the lazy
     * OtherRepo.
     */
    fun settingsPresenter(view: SettingsView) = SettingsPresenter(mUserRepo, mOtherRepo, view)

    /**
     * Collections are combined with loan data, so this presenter gets both repositories.
     */
    fun collectionsPresenter(view: CollectionsView) = CollectionsPresenter(mCollectionsRepo, mLoanRepo, view)

    /**
     * The companion inherits getInstance from SingletonHolder and passes it the private
     * constructor as its factory, so only that path creates an Injections.
     */
    companion object : SingletonHolder<Injections, Context>(::Injections)

}

/**
 * Top-level shorthand for Injections.getInstance; whether a later call's context is kept depends
 * on getInstance.
 */
fun di(context: Context): Injections = Injections.getInstance(context)
