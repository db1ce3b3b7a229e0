package com.landavik.user

import com.landavik.network.ClientApi
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the signed-in user as the server last gave it, with the local changes made since.
 */
@Singleton
class UserUseCase @Inject constructor(private val clientApi: ClientApi) {

    private var user: UserEntity? = null

    fun interface UpdateUserAction {
        fun update(user: UserEntity)
    }

    fun requireUser(): UserEntity = checkNotNull(user) { "No user has been loaded" }

    fun refreshUserSingle(): Single<UserEntity> =
        clientApi.getUser().map { it.toUserEntity() }.doOnSuccess { user = it }

    /**
     * Changes the kept user only, fetching it first if none is kept; the server is not told.
     */
    fun updateUserLocal(action: UpdateUserAction): Single<UserEntity> =
        (user?.let { Single.just(it) } ?: refreshUserSingle()).map { it.also(action::update) }
}
