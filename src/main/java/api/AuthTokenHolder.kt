package api

/**
 * Gives the token of the signed-in user; empty when nobody is signed in.
 */
interface AuthTokenHolder {
    fun getAuthToken(): String
}
