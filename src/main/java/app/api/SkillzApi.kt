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
import retrofit2.http.Body as a_2
import retrofit2.http.DELETE as b_2
import retrofit2.http.GET as f_2
import retrofit2.http.Multipart as l_2
import retrofit2.http.PATCH as n_2
import retrofit2.http.POST as o_2
import retrofit2.http.PUT as p_2
import retrofit2.http.Part as q_2
import retrofit2.http.Path as s_2
import retrofit2.http.Query as t_2
import okhttp3.MultipartBody as y_2

/**
 * Each {placeholder} in a path needs a parameter whose annotation string names it exactly;
 * renaming one side means renaming the other.
 */
interface SkillzApi {
    @o_2("login")
    suspend fun login(@a_2 request: LoginRequest): TokenResponse

    @o_2("registration")
    suspend fun register(@a_2 request: RegistrationRequest): TokenResponse

    /**
     * Shares the userInfoEdit path with deleteUserInfo; only the annotation tells the two apart.
     */
    @p_2("userInfoEdit")
    suspend fun patchUserInfo(@a_2 request: UserInfoEditRequest): TokenResponse

    /**
     * Returns the same TokenResponse type as login, register and patchUserInfo.
     */
    @o_2("changeSubject")
    suspend fun changeSubject(@a_2 request: ChangeSubjectRequest): TokenResponse

    @o_2("checkEmail")
    suspend fun checkEmail(@a_2 request: CheckEmailRequest): CheckEmailResponse

    /**
     * Not the same as resetPasswordApi: different request type and path, passwordReset versus
     * passwordResetApi.
     */
    @o_2("passwordReset")
    suspend fun requestPasswordReset(@a_2 request: RequestPasswordResetRequest)

    @o_2("passwordResetApi")
    suspend fun resetPasswordApi(@a_2 request: PasswordResetRequest)

    /**
     * Functions declared without a return type, such as deleteUserInfo below, give callers Unit.
     */
    @f_2("userInfo")
    suspend fun getUserInfo(): UserInfo

    @b_2("userInfoEdit")
    suspend fun deleteUserInfo()

    @n_2("firebaseTokens")
    suspend fun updateFirebaseTokens(@a_2 request: FirebaseTokensRequest)

    @o_2("supportMessage")
    suspend fun sendSupportMessage(@a_2 request: SupportMessageRequest)

    @f_2("counts")
    suspend fun getCounts(): Counts

    @f_2("news")
    suspend fun getNews(): List<News>

    @f_2("events")
    suspend fun getEvents(): List<Event>

    @f_2("events/{eventId}")
    suspend fun getEvent(@s_2("eventId") eventId: Int): Event

    @n_2("events/{eventId}/interested")
    suspend fun setEventInterested(@s_2("eventId") eventId: Int): EventInterestedResponse

    @f_2("levels")
    suspend fun getLevels(): LevelsResponse

    @f_2("branchesTree")
    suspend fun getBranchesTree(): List<Branch>

    @f_2("branches/{branchId}")
    suspend fun getBranch(@s_2("branchId") branchId: Int): Branch

    @f_2("decks/{deckId}")
    suspend fun getDeck(@s_2("deckId") deckId: Int): DeckOne

    /**
     * Branch id and rating both go into the path as Int segments, with no request body.
     */
    @n_2("rating/branch/{branchId}/{rating}")
    suspend fun rateBranch(@s_2("branchId") branchId: Int, @s_2("rating") rating: Int)

    @f_2("tags")
    suspend fun getTags(): List<Tag>

    @f_2("leaders")
    suspend fun getLeaders(): List<Leader>

    @f_2("leaders/{id}")
    suspend fun getLeader(@s_2("id") id: Int): Leader

    @f_2("company")
    suspend fun getCompany(): CompanyResponse

    /**
     * companyId comes from the caller here, unlike the fixed company-id header that
     * ExtraHeaderInterceptor type 0 adds.
     */
    @o_2("mobile/webhooks/{companyId}")
    suspend fun postWebhook(@s_2("companyId") companyId: Int, @a_2 order: UserOrder)

    /**
     * resource is an array, so several values can go under the one resource name.
     */
    @f_2("startInfo")
    suspend fun getStartInfo(@t_2("resource") resource: Array<String>): StartInfo

    /**
     * The whole list goes in one call; nothing here rejects an empty list.
     */
    @o_2("sessions")
    suspend fun uploadSessions(@a_2 sessions: List<Session>): SessionsResponse

    @f_2("wordList")
    suspend fun getWordList(): List<WordListBranch>

    /**
     * Same words/{wordId}/{deckId} path as updateWord; both ids are Int, so swapped arguments
     * still compile.
     */
    @f_2("words/{wordId}/{deckId}")
    suspend fun getWord(@s_2("wordId") wordId: Int, @s_2("deckId") deckId: Int): WordResponse

    @f_2("words/random/{deckId}")
    suspend fun getRandomWord(@s_2("deckId") deckId: Int): WordResponse

    @f_2("trainings/words/counts")
    suspend fun getTrainingsCounts(): TrainingsCounts

    @f_2("trainings/words/branches")
    suspend fun getTrainingsBranches(): List<TrainingsBranch>

    @o_2("trainings/words/start")
    suspend fun startTrainingWords(@a_2 request: TrainingWordsStartRequest): TrainingWordsStartResponse

    /**
     * skip and limit have no defaults, unlike returnObject on the homework list calls.
     */
    @f_2("trainings/words")
    suspend fun getTrainingWords(
        @t_2("skip") skip: Int,
        @t_2("limit") limit: Int,
    ): List<Training>

    /** The user's payments, the latest first. */
    @f_2("payments")
    suspend fun fetchPayments(): List<Payment>

    @n_2("trainings/words/finish/{trainingId}")
    suspend fun finishTrainingWords(
        @s_2("trainingId") trainingId: Int,
        @a_2 request: TrainingWordsFinishRequest,
    )

    /**
     * returnObject defaults to true here and in getPendingHomeworks, but getHomework,
     * updateHomework and submitHomeworkTodo require it explicitly.
     */
    @f_2("homeworks")
    suspend fun getHomeworks(
        @t_2("skip") skip: Int,
        @t_2("limit") limit: Int,
        @t_2("returnObject") returnObject: Boolean = true,
    ): HomeworkListObject

    @f_2("homeworks/pending")
    suspend fun getPendingHomeworks(
        @t_2("skip") skip: Int,
        @t_2("limit") limit: Int,
        @t_2("returnObject") returnObject: Boolean = true,
    ): HomeworkListPendingObject

    @f_2("homeworks/{homeworkId}")
    suspend fun getHomework(
        @s_2("homeworkId") homeworkId: Int,
        @t_2("returnObject") returnObject: Boolean,
    ): HomeworkOneObject

    @n_2("homeworks/{homeworkId}")
    suspend fun updateHomework(
        @s_2("homeworkId") homeworkId: Int,
        @a_2 patch: HomeworkPatch,
        @t_2("returnObject") returnObject: Boolean,
    ): HomeworkOneObject

    @f_2("homeworks_todo/{homeworkTodoId}")
    suspend fun getHomeworkTodo(@s_2("homeworkTodoId") homeworkTodoId: Int): HomeworkTodo

    /**
     * Takes the same HomeworkPatch as updateHomework and returns the same HomeworkOneObject type.
     */
    @o_2("homeworks_todo/{homeworkTodoId}")
    suspend fun submitHomeworkTodo(
        @s_2("homeworkTodoId") homeworkTodoId: Int,
        @a_2 patch: HomeworkPatch,
        @t_2("returnObject") returnObject: Boolean,
    ): HomeworkOneObject

    @f_2("missionsTree")
    suspend fun getMissionsTree(): List<Mission>

    /**
     * The next and previous paths extend the getWord path, keyed by the current word and its deck.
     */
    @f_2("words/{wordId}/{deckId}/next")
    suspend fun getNextWord(@s_2("wordId") wordId: Int, @s_2("deckId") deckId: Int): WordResponse

    @f_2("words/{wordId}/{deckId}/previous")
    suspend fun getPreviousWord(@s_2("wordId") wordId: Int, @s_2("deckId") deckId: Int): WordResponse

    /**
     * ResourceSendRequest is shared by updateWord, updateVideoProgress and updateExercise.
     */
    @n_2("words/{wordId}/{deckId}")
    suspend fun updateWord(
        @s_2("wordId") wordId: Int,
        @s_2("deckId") deckId: Int,
        @a_2 request: ResourceSendRequest,
    ): WordResponse

    @f_2("videos/list/{deckId}")
    suspend fun getVideos(@s_2("deckId") deckId: Int): VideosResponse

    /**
     * Returns the whole VideosResponse, the same type as getVideos.
     */
    @n_2("videos/{videoId}/{deckId}")
    suspend fun updateVideoProgress(
        @s_2("videoId") videoId: Int,
        @s_2("deckId") deckId: Int,
        @a_2 request: ResourceSendRequest,
    ): VideosResponse

    @f_2("exercises/random/{deckId}")
    suspend fun getRandomExercise(@s_2("deckId") deckId: Int): ExerciseResponse

    @f_2("exercises/{exerciseId}/{deckId}")
    suspend fun getExercise(
        @s_2("exerciseId") exerciseId: Int,
        @s_2("deckId") deckId: Int,
    ): ExerciseResponse

    @f_2("exercises/{exerciseId}/{deckId}/next")
    suspend fun getNextExercise(
        @s_2("exerciseId") exerciseId: Int,
        @s_2("deckId") deckId: Int,
    ): ExerciseResponse

    @f_2("exercises/{exerciseId}/{deckId}/previous")
    suspend fun getPreviousExercise(
        @s_2("exerciseId") exerciseId: Int,
        @s_2("deckId") deckId: Int,
    ): ExerciseResponse

    @n_2("exercises/{exerciseId}/{deckId}")
    suspend fun updateExercise(
        @s_2("exerciseId") exerciseId: Int,
        @s_2("deckId") deckId: Int,
        @a_2 request: ResourceSendRequest,
    ): ExerciseResponse

    /**
     * The resource string fills upload/{resource}; passing "logs" gives the same path as
     * uploadLogs.
     */
    @l_2
    @o_2("upload/{resource}")
    suspend fun uploadResource(
        @s_2("resource") resource: String,
        @q_2 file: y_2.Part,
    ): PostFileResponse

    /**
     * Fixed path; unlike uploadResource, nothing comes back to the caller.
     */
    @o_2("upload/logs")
    @l_2
    suspend fun uploadLogs(@q_2 file: y_2.Part)
}
