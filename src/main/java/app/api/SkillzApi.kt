/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose suspend methods each issue one
 * request and return the decoded body. Paths are relative, so the base URL of the Retrofit
 * instance that builds this interface picks the host. @Path values fill the braces in a path,
 * @Query values become query parameters and @Body objects are serialized by the configured
 * converter. Methods without a return type read no body, and a non-success status reaches the
 * caller as an exception thrown from the suspend call.
 */
package app.api

import com.synoza.api.requests.ChangeSubjectRequest
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.requests.FirebaseTokensRequest
import com.synoza.api.requests.LoginRequest
import com.synoza.api.requests.PasswordResetRequest
import com.synoza.api.requests.RegistrationRequest
import com.synoza.api.requests.RequestPasswordResetRequest
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.requests.SupportMessageRequest
import com.synoza.api.requests.TrainingWordsFinishRequest
import com.synoza.api.requests.TrainingWordsStartRequest
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.api.responses.CheckEmailResponse
import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.EventInterestedResponse
import com.synoza.api.responses.ExerciseResponse
import com.synoza.api.responses.LevelsResponse
import com.synoza.api.responses.PostFileResponse
import com.synoza.api.responses.SessionsResponse
import com.synoza.api.responses.TokenResponse
import com.synoza.api.responses.TrainingWordsStartResponse
import com.synoza.api.responses.VideosResponse
import com.synoza.api.responses.WordResponse
import com.synoza.models.Counts
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.News
import com.synoza.models.Payment
import com.synoza.models.Session
import com.synoza.models.StartInfo
import com.synoza.models.Tag
import com.synoza.models.UserInfo
import com.synoza.models.UserOrder
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckOne
import com.synoza.models.learn.homeworks.HomeworkListObject
import com.synoza.models.learn.homeworks.HomeworkListPendingObject
import com.synoza.models.learn.homeworks.HomeworkOneObject
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.models.learn.homeworks.HomeworkTodo
import com.synoza.models.missionsTree.Mission
import com.synoza.models.trainings.Training
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.models.trainings.TrainingsCounts
import com.synoza.models.wordList.WordListBranch
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import okhttp3.MultipartBody

/**
 * Retrofit builds the implementation at runtime from these annotations, so each method must keep
 * exactly one HTTP-method annotation.
 */
interface SkillzApi {
    /**
     * login and register both return TokenResponse, and so do patchUserInfo and changeSubject, so
     * all four share one response shape.
     */
    @POST("login")
    suspend fun login(@Body request: LoginRequest): TokenResponse

    @POST("registration")
    suspend fun register(@Body request: RegistrationRequest): TokenResponse

    /**
     * This PUT and the DELETE in deleteUserInfo share the userInfoEdit path; only the HTTP method
     * tells an edit from a deletion.
     */
    @PUT("userInfoEdit")
    suspend fun patchUserInfo(@Body request: UserInfoEditRequest): TokenResponse

    @POST("changeSubject")
    suspend fun changeSubject(@Body request: ChangeSubjectRequest): TokenResponse

    @POST("checkEmail")
    suspend fun checkEmail(@Body request: CheckEmailRequest): CheckEmailResponse

    /**
     * Returns Unit, so any response body is ignored; only a failed status reaches the caller, as
     * an exception.
     */
    @POST("passwordReset")
    suspend fun requestPasswordReset(@Body request: RequestPasswordResetRequest)

    /**
     * Differs from requestPasswordReset in both path and body type: this posts a
     * PasswordResetRequest to passwordResetApi.
     */
    @POST("passwordResetApi")
    suspend fun resetPasswordApi(@Body request: PasswordResetRequest)

    @GET("userInfo")
    suspend fun getUserInfo(): UserInfo

    @DELETE("userInfoEdit")
    suspend fun deleteUserInfo()

    @PATCH("firebaseTokens")
    suspend fun updateFirebaseTokens(@Body request: FirebaseTokensRequest)

    @POST("supportMessage")
    suspend fun sendSupportMessage(@Body request: SupportMessageRequest)

    @GET("counts")
    suspend fun getCounts(): Counts

    @GET("news")
    suspend fun getNews(): List<News>

    @GET("events")
    suspend fun getEvents(): List<Event>

    /**
     * eventId is URL-encoded into the path, so getEvent(7) requests events/7.
     */
    @GET("events/{eventId}")
    suspend fun getEvent(@Path("eventId") eventId: Int): Event

    /**
     * A PATCH with no body; the path alone identifies the event, and the reply is decoded as
     * EventInterestedResponse.
     */
    @PATCH("events/{eventId}/interested")
    suspend fun setEventInterested(@Path("eventId") eventId: Int): EventInterestedResponse

    @GET("levels")
    suspend fun getLevels(): LevelsResponse

    @GET("branchesTree")
    suspend fun getBranchesTree(): List<Branch>

    @GET("branches/{branchId}")
    suspend fun getBranch(@Path("branchId") branchId: Int): Branch

    @GET("decks/{deckId}")
    suspend fun getDeck(@Path("deckId") deckId: Int): DeckOne

    /**
     * Both segments come from ints, so rateBranch(12, 5) sends PATCH rating/branch/12/5, and any
     * reply body is dropped.
     */
    @PATCH("rating/branch/{branchId}/{rating}")
    suspend fun rateBranch(@Path("branchId") branchId: Int, @Path("rating") rating: Int)

    @GET("tags")
    suspend fun getTags(): List<Tag>

    @GET("leaders")
    suspend fun getLeaders(): List<Leader>

    @GET("leaders/{id}")
    suspend fun getLeader(@Path("id") id: Int): Leader

    @GET("company")
    suspend fun getCompany(): CompanyResponse

    /**
     * companyId goes into the path while order is serialized by the converter as the body; nothing
     * is read back.
     */
    @POST("mobile/webhooks/{companyId}")
    suspend fun postWebhook(@Path("companyId") companyId: Int, @Body order: UserOrder)

    /**
     * Retrofit adds one resource parameter per array element, so ["a", "b"] gives
     * resource=a&resource=b, and an empty array sends none.
     */
    @GET("startInfo")
    suspend fun getStartInfo(@Query("resource") resource: Array<String>): StartInfo

    /**
     * The whole list goes in one POST body, so an empty list still makes a request.
     */
    @POST("sessions")
    suspend fun uploadSessions(@Body sessions: List<Session>): SessionsResponse

    @GET("wordList")
    suspend fun getWordList(): List<WordListBranch>

    /**
     * Both ids are Ints, so swapping them compiles but fills wordId into the deck slot and
     * requests a different path.
     */
    @GET("words/{wordId}/{deckId}")
    suspend fun getWord(@Path("wordId") wordId: Int, @Path("deckId") deckId: Int): WordResponse

    /**
     * Shares getWord's two-segment shape, with the literal random in place of a word id.
     */
    @GET("words/random/{deckId}")
    suspend fun getRandomWord(@Path("deckId") deckId: Int): WordResponse

    @GET("trainings/words/counts")
    suspend fun getTrainingsCounts(): TrainingsCounts

    @GET("trainings/words/branches")
    suspend fun getTrainingsBranches(): List<TrainingsBranch>

    @POST("trainings/words/start")
    suspend fun startTrainingWords(@Body request: TrainingWordsStartRequest): TrainingWordsStartResponse

    /**
     * Both values are sent unchanged as query parameters, so (20, 10) requests
     * trainings/words?skip=20&limit=10.
     */
    @GET("trainings/words")
    suspend fun getTrainingWords(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
    ): List<Training>

    /** The user's payments, the latest first. */
    @GET("payments")
    suspend fun fetchPayments(): List<Payment>

    /**
     * Carries the id in the path and a body together; the Unit return means the reply is not read.
     */
    @PATCH("trainings/words/finish/{trainingId}")
    suspend fun finishTrainingWords(
        @Path("trainingId") trainingId: Int,
        @Body request: TrainingWordsFinishRequest,
    )

    /**
     * returnObject defaults to true, and Kotlin fills that default at the call site, so callers
     * that omit it still send returnObject=true.
     */
    @GET("homeworks")
    suspend fun getHomeworks(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
        @Query("returnObject") returnObject: Boolean = true,
    ): HomeworkListObject

    /**
     * Same query trio as getHomeworks, decoded into HomeworkListPendingObject instead.
     */
    @GET("homeworks/pending")
    suspend fun getPendingHomeworks(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
        @Query("returnObject") returnObject: Boolean = true,
    ): HomeworkListPendingObject

    /**
     * Here returnObject has no default, so every caller must pass it explicitly.
     */
    @GET("homeworks/{homeworkId}")
    suspend fun getHomework(
        @Path("homeworkId") homeworkId: Int,
        @Query("returnObject") returnObject: Boolean,
    ): HomeworkOneObject

    /**
     * The patch is serialized as the body while returnObject is appended to the URL.
     */
    @PATCH("homeworks/{homeworkId}")
    suspend fun updateHomework(
        @Path("homeworkId") homeworkId: Int,
        @Body patch: HomeworkPatch,
        @Query("returnObject") returnObject: Boolean,
    ): HomeworkOneObject

    /**
     * The path uses homeworks_todo with an underscore, not the homeworks prefix above.
     */
    @GET("homeworks_todo/{homeworkTodoId}")
    suspend fun getHomeworkTodo(@Path("homeworkTodoId") homeworkTodoId: Int): HomeworkTodo

    /**
     * Uses POST rather than updateHomework's PATCH, yet takes the same HomeworkPatch body and
     * returns HomeworkOneObject.
     */
    @POST("homeworks_todo/{homeworkTodoId}")
    suspend fun submitHomeworkTodo(
        @Path("homeworkTodoId") homeworkTodoId: Int,
        @Body patch: HomeworkPatch,
        @Query("returnObject") returnObject: Boolean,
    ): HomeworkOneObject

    @GET("missionsTree")
    suspend fun getMissionsTree(): List<Mission>

    /**
     * next and previous append a fixed segment to getWord's path, so the given word and deck pair
     * is the reference point.
     */
    @GET("words/{wordId}/{deckId}/next")
    suspend fun getNextWord(@Path("wordId") wordId: Int, @Path("deckId") deckId: Int): WordResponse

    @GET("words/{wordId}/{deckId}/previous")
    suspend fun getPreviousWord(@Path("wordId") wordId: Int, @Path("deckId") deckId: Int): WordResponse

    /**
     * Same path as getWord but sent as PATCH with a ResourceSendRequest body; the reply is decoded
     * as WordResponse.
     */
    @PATCH("words/{wordId}/{deckId}")
    suspend fun updateWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int,
        @Body request: ResourceSendRequest,
    ): WordResponse

    @GET("videos/list/{deckId}")
    suspend fun getVideos(@Path("deckId") deckId: Int): VideosResponse

    /**
     * Returns a VideosResponse, the same type getVideos returns for the whole deck list.
     */
    @PATCH("videos/{videoId}/{deckId}")
    suspend fun updateVideoProgress(
        @Path("videoId") videoId: Int,
        @Path("deckId") deckId: Int,
        @Body request: ResourceSendRequest,
    ): VideosResponse

    /**
     * Exercise endpoints follow the words ones: random, by id, next, previous and a PATCH update,
     * keyed by exerciseId then deckId.
     */
    @GET("exercises/random/{deckId}")
    suspend fun getRandomExercise(@Path("deckId") deckId: Int): ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}")
    suspend fun getExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
    ): ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}/next")
    suspend fun getNextExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
    ): ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}/previous")
    suspend fun getPreviousExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
    ): ExerciseResponse

    /**
     * ResourceSendRequest is also the body type of updateWord and updateVideoProgress.
     */
    @PATCH("exercises/{exerciseId}/{deckId}")
    suspend fun updateExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
        @Body request: ResourceSendRequest,
    ): ExerciseResponse

    @Multipart
    @POST("upload/{resource}")
    suspend fun uploadResource(
        @Path("resource") resource: String,
        @Part file: MultipartBody.Part,
    ): PostFileResponse

    /**
     * Annotation order does not matter to Retrofit; this posts the part to the fixed upload/logs
     * path and ignores the reply.
     */
    @POST("upload/logs")
    @Multipart
    suspend fun uploadLogs(@Part file: MultipartBody.Part)
}
