/*
 * Drives the selfie-capture screen as a unidirectional store: the actor turns wishes from the view
 * and from its own timers into effects, and the reducer folds each effect into State. Four
 * publishers then read the same wish, effect and state to produce the next wish, one-shot news for
 * the view, an integration event carrying the file path, and navigation events. Face-check results
 * set flags that gate an automatic two-second lock timer and a one-second error timer, while a
 * thirty-second timer switches to manual mode. A captured photo locks the camera and is checked
 * for darkness off the main thread, then either accepted or rejected with a five-second reset.
 */
package com.selrorel.sdk.screen.selfie

import com.selrorel.core.repository.selfie.ISelfieRepository
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.extensions.cropHalfBitmapStartFromCenter
import com.selrorel.sdk.extensions.getBitmap
import com.selrorel.sdk.extensions.getHalfScaledBitmap
import com.selrorel.sdk.extensions.isTooDark
import com.selrorel.sdk.mvi.store.BaseStore
import com.selrorel.sdk.mvi.store.LoggingActor
import com.selrorel.sdk.mvi.store.LoggingReducer
import com.selrorel.sdk.mvi.store.NavigationProcessor
import com.selrorel.sdk.navigation.ChildNavigationDispatcher
import com.selrorel.sdk.navigation.IParentNavigationDispatcher
import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.navigation.NavigationCommand
import com.selrorel.sdk.navigation.SdkScreen
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.ActorImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.BootStrapperImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.Effect
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.IntegrationEvent
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.IntegrationEventPublisherImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.NavigationPublisherImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.News
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.NewsPublisherImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.PostProcessorImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.ReducerImpl
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.SelfieTakerNavigationDispatcher
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.State
import com.selrorel.sdk.screen.selfie.SelfieTakerStore.Wish
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Wires the store pieces into BaseStore, starting from a default State. The `{ it }` mapper passes
 * each Wish through unchanged as the action. Navigation events from NavigationPublisherImpl go to
 * SelfieTakerNavigationDispatcher, which hands the resulting commands to the parent dispatcher.
 */
class SelfieTakerStore @Inject constructor(
    bootstrapper: BootStrapperImpl,
    actor: ActorImpl,
    parentNavigationDispatcher: IParentNavigationDispatcher
) : BaseStore<Wish, Wish, Effect, State, News, IntegrationEvent, SelfieTakerStore.SelfieTakerNavigationEvent>(
    State(),
    bootstrapper,
    { it },
    actor,
    ReducerImpl(),
    PostProcessorImpl(),
    NewsPublisherImpl(),
    IntegrationEventPublisherImpl(),
    NavigationProcessor(
        navigationProducer = NavigationPublisherImpl(),
        navigationDispatcher = SelfieTakerNavigationDispatcher(parentNavigationDispatcher)
    )
) {

    // Every flag starts false and filePath starts empty, so the bootstrapper or StartTakingSelfie
    // must supply a path before UploadSelfie can report a usable one.
    data class State(
        val filePath: String = "",
        val isCameraLocked: Boolean = false,
        val isInManualMode: Boolean = false,
        val isFaceInFrame: Boolean = false,
        val isFaceSizeSuitable: Boolean = false,
        val isEyeDistanceSuitable: Boolean = false,
        val isFaceRotationSuitable: Boolean = false,
        val isLoading: Boolean = false,
        val isLockTimerInProgress: Boolean = false,
        val isErrorLockTimerInProgress: Boolean = false,
        val isReplacingSelfie: Boolean = false
    ) {
        /**
         * True only when all four face checks pass and the camera is unlocked. Manual mode is not
         * checked here; NewsPublisherImpl adds that condition itself before it clears errors.
         */
        fun canMakeSelfie(): Boolean = isFaceInFrame && isEyeDistanceSuitable &&
                isFaceRotationSuitable && !isCameraLocked && isFaceSizeSuitable
    }

    // Inputs to the actor, sent by the view, the bootstrapper, or PostProcessorImpl. Those sources
    // include the timer wishes ScheduleManualMode, StartLockTimer and StartErrorLockTimer.
    sealed class Wish {
        data class StartTakingSelfie(val replaceSelfie: Boolean) : Wish()
        data class SetFilePath(val filePath: String) : Wish()
        object RetakeSelfie : Wish()
        object UploadSelfie : Wish()
        object OnBackPressed : Wish()
        object SetNewFaceFound : Wish()
        object SetFaceIsGone : Wish()
        object TakePhoto : Wish()
        data class SetFaceInFrame(val isInFrame: Boolean) : Wish()
        data class SetFaceRotation(val isSuitable: Boolean) : Wish()
        data class SetEyeDistance(val isSuitable: Boolean) : Wish()
        data class FaceAreaUpdated(val isSuitable: Boolean) : Wish()
        /**
         * toString returns a fixed name, so logged wishes never print the image bytes.
         */
        data class ProcessPhoto(val image: ByteArray) : Wish() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ProcessPhoto) return false

                if (image != other.image) return false

                return true
            }

            override fun hashCode(): Int = image.contentHashCode()

            override fun toString(): String = "ProcessPhoto"
        }
        object ScheduleManualMode : Wish()
        object FileCreationError : Wish()
        object StartLoadData : Wish()
        object LoadDataCompleted : Wish()
        object StartLockTimer : Wish()
        object StartErrorLockTimer : Wish()
    }

    // Outputs of the actor, each applied once by ReducerImpl and then inspected by all four
    // publishers.
    sealed class Effect {
        data class StartTakingSelfie(val replaceSelfie: Boolean) : Effect()
        data class FilePathUpdated(val filePath: String) : Effect()
        data class PreviewSelfieCompleted(val filePath: String) : Effect() // use to send to integration
        object TakePhoto : Effect()
        object SelfieTaken : Effect() // for navigation
        object ResetCamera : Effect()
        object ResetStateCamera : Effect()
        object FileCreationError : Effect()
        object PhotoProcessingError : Effect()
        object ClearErrors : Effect()
        object SwitchedToManualMode : Effect()
        object PhotoProcessingStarted : Effect()
        object UnlockCamera : Effect()
        object BackPressedCompleted : Effect()
        data class FaceInFrameUpdated(val isInFrame: Boolean) : Effect()
        data class EyeDistanceUpdated(val isSuitable: Boolean) : Effect()
        data class FaceRotationUpdated(val isSuitable: Boolean) : Effect()
        object StartedLoadData : Effect()
        object LoadDataCompleted : Effect()
        data class FaceSizeUpdated(val isSuitable: Boolean) : Effect()
        object LockTimerStarted : Effect()
        object LockTimerStopped : Effect()
        object ErrorLockTimerStarted : Effect()
        object ErrorLockTimerStopped : Effect()
    }

    // One-shot messages to the view. The error entries are picked by NewsPublisherImpl from the
    // effect or from the current face flags.
    sealed class News {
        object TakePhoto : News()
        object ResetCamera : News()
        object ClearError : News()
        object SwitchedToManualMode : News()
        object NoFaceInFrameError : News()
        object BadEyeDistanceError : News()
        object BadFaceRotationError : News()
        object FileCreationError : News()
        object PhotoProcessingError : News()
        object FaceAreaTooLargeError : News()
    }

    sealed class IntegrationEvent {
        data class PreviewSelfieCompleted(val filePath: String) : IntegrationEvent()
    }

    // Turned into screen commands by SelfieTakerNavigationDispatcher. The replaceSelfie flag picks
    // between the replace flow and the onboarding flow.
    sealed class SelfieTakerNavigationEvent : INavigationEvent {
        data class StartTakingSelfie(val replaceSelfie: Boolean) : SelfieTakerNavigationEvent()
        data class SelfieTaken(val replaceSelfie: Boolean) : SelfieTakerNavigationEvent()
        object RetakeSelfie : SelfieTakerNavigationEvent()
        object BackPressed : SelfieTakerNavigationEvent()
    }

    // Pure state transitions. Some effects, such as PreviewSelfieCompleted or
    // BackPressedCompleted, leave the state unchanged and exist only for the publishers.
    // ResetCamera and SelfieTaken clear the face flags but keep isCameraLocked, so the camera
    // stays locked until an UnlockCamera, ResetStateCamera or StartTakingSelfie effect arrives.
    class ReducerImpl : LoggingReducer<State, Effect>(SelfieTakerStore::class) {
        override fun reduce(state: State, effect: Effect): State =
            when (effect) {
                is Effect.FilePathUpdated -> state.copy(filePath = effect.filePath)
                is Effect.FaceInFrameUpdated -> state.copy(isFaceInFrame = effect.isInFrame)
                is Effect.FaceRotationUpdated -> state.copy(isFaceRotationSuitable = effect.isSuitable)
                is Effect.EyeDistanceUpdated -> state.copy(isEyeDistanceSuitable = effect.isSuitable)
                is Effect.SelfieTaken -> state.copy(
                    isInManualMode = false,
                    isFaceInFrame = false,
                    isFaceSizeSuitable = false,
                    isEyeDistanceSuitable = false,
                    isFaceRotationSuitable = false
                )
                is Effect.PhotoProcessingStarted -> state.copy(isCameraLocked = true)
                is Effect.ResetCamera -> state.copy(
                    isInManualMode = false,
                    isFaceInFrame = false,
                    isFaceSizeSuitable = false,
                    isEyeDistanceSuitable = false,
                    isFaceRotationSuitable = false
                )
                is Effect.ResetStateCamera -> state.copy(
                    isCameraLocked = false,
                    isInManualMode = false,
                    isFaceInFrame = false,
                    isFaceSizeSuitable = false,
                    isEyeDistanceSuitable = false,
                    isFaceRotationSuitable = false
                )
                is Effect.UnlockCamera -> state.copy(isCameraLocked = false)
                is Effect.SwitchedToManualMode -> state.copy(isInManualMode = true)
                is Effect.StartTakingSelfie -> state.copy(
                    isCameraLocked = false,
                    isInManualMode = false,
                    isFaceInFrame = false,
                    isFaceSizeSuitable = false,
                    isEyeDistanceSuitable = false,
                    isFaceRotationSuitable = false,
                    isReplacingSelfie = effect.replaceSelfie
                )
                is Effect.TakePhoto -> state.copy(isCameraLocked = true)
                is Effect.PreviewSelfieCompleted,
                is Effect.FileCreationError,
                is Effect.PhotoProcessingError,
                is Effect.ClearErrors,
                is Effect.BackPressedCompleted -> state
                is Effect.StartedLoadData -> state.copy(isLoading = true)
                is Effect.LoadDataCompleted -> state.copy(isLoading = false)
                is Effect.FaceSizeUpdated -> state.copy(isFaceSizeSuitable = effect.isSuitable)
                is Effect.LockTimerStarted -> state.copy(isLockTimerInProgress = true)
                is Effect.LockTimerStopped -> state.copy(isLockTimerInProgress = false)
                is Effect.ErrorLockTimerStarted -> state.copy(isErrorLockTimerInProgress = true)
                is Effect.ErrorLockTimerStopped -> state.copy(isErrorLockTimerInProgress = false)
            }
    }

    // Builds the path request once, in the constructor, and returns that same observable on every
    // invoke. A repository failure becomes a FileCreationError wish instead of an error in the
    // stream.
    class BootStrapperImpl @Inject constructor(selfieRepository: ISelfieRepository) : () -> Observable<Wish> {

        private val getImageFilePathObservable =
            selfieRepository.getImageFilePath()
                .map<Wish> { filePath -> Wish.SetFilePath(filePath) }
                .onErrorReturn { Wish.FileCreationError }
                .toObservable()

        override fun invoke(): Observable<Wish> = getImageFilePathObservable
    }

    // Picks at most one follow-up wish per effect, and the order of the branches decides which one
    // wins. The three reset-type effects always schedule manual mode. Otherwise a face-check
    // update starts the error timer if it is idle, and only after that is an auto-capture lock
    // timer considered.
    class PostProcessorImpl : (Wish, Effect, State) -> Wish? {
        override fun invoke(action: Wish, effect: Effect, state: State): Wish? {
            val faceIsSuitable =
                state.isEyeDistanceSuitable &&
                        state.isFaceInFrame &&
                        state.isFaceRotationSuitable &&
                        state.isFaceSizeSuitable
            // Checked on every effect, so any effect that leaves the face suitable while nothing
            // is running can start a lock timer.
            val canStartLockTimer =
                !state.isInManualMode &&
                        faceIsSuitable &&
                        !state.isCameraLocked &&
                        !state.isLockTimerInProgress
            // A LockTimerStopped that finds the face no longer suitable also starts the error
            // timer, so the reason for the failure is shown after the timer ends.
            val needErrorTimerStart = effect is Effect.FaceInFrameUpdated ||
                    effect is Effect.EyeDistanceUpdated ||
                    effect is Effect.FaceRotationUpdated ||
                    effect is Effect.FaceSizeUpdated ||
                    (effect is Effect.LockTimerStopped && !faceIsSuitable)
            return when {
                effect is Effect.ResetCamera -> Wish.ScheduleManualMode
                effect is Effect.StartTakingSelfie -> Wish.ScheduleManualMode
                effect is Effect.ResetStateCamera -> Wish.ScheduleManualMode
                // Takes priority over starting a lock timer. Trace: all four checks are true and
                // FaceSizeUpdated(true) arrives while no timer runs. The result is
                // StartErrorLockTimer. On the following ErrorLockTimerStarted effect,
                // needErrorTimerStart is false and canStartLockTimer is true, so StartLockTimer
                // follows.
                !state.isErrorLockTimerInProgress &&
                        needErrorTimerStart -> Wish.StartErrorLockTimer
                canStartLockTimer -> Wish.StartLockTimer
                else -> null
            }
        }
    }

    // Maps effects to news, with the first matching branch winning. Face errors are shown
    // immediately only when no lock or timer is active. Otherwise they are held back and
    // re-derived from the state when a timer stops or the camera unlocks.
    class NewsPublisherImpl : (Wish, Effect, State) -> News? {
        override fun invoke(action: Wish, effect: Effect, state: State): News? {
            // Any running timer, a locked camera or manual mode suppresses face-error news, so
            // messages do not flicker during a countdown.
            val canShowError = !state.isCameraLocked &&
                    !state.isInManualMode &&
                    !state.isLockTimerInProgress &&
                    !state.isErrorLockTimerInProgress
            // Priority when several checks fail: rotation, then eye distance, then face size, then
            // face in frame. For example, a state with bad rotation and no face in frame reports
            // BadFaceRotationError.
            val errorToShow =
                when {
                    !state.isFaceRotationSuitable -> News.BadFaceRotationError
                    !state.isEyeDistanceSuitable -> News.BadEyeDistanceError
                    !state.isFaceSizeSuitable -> News.FaceAreaTooLargeError
                    !state.isFaceInFrame -> News.NoFaceInFrameError
                    else -> null
                }
            return when {
                effect is Effect.TakePhoto -> News.TakePhoto
                effect is Effect.ResetCamera -> News.ResetCamera
                effect is Effect.FileCreationError -> News.FileCreationError
                effect is Effect.PhotoProcessingError -> News.PhotoProcessingError
                effect is Effect.SwitchedToManualMode -> News.SwitchedToManualMode
                // Only failing updates produce an error here. A passing update falls through to
                // the ClearError branch if every check now passes.
                effect is Effect.FaceInFrameUpdated && !effect.isInFrame && canShowError -> News.NoFaceInFrameError
                effect is Effect.EyeDistanceUpdated && !effect.isSuitable && canShowError -> News.BadEyeDistanceError
                effect is Effect.FaceRotationUpdated && !effect.isSuitable && canShowError -> News.BadFaceRotationError
                effect is Effect.FaceSizeUpdated && !effect.isSuitable && canShowError -> News.FaceAreaTooLargeError
                (effect is Effect.ErrorLockTimerStopped && !state.isInManualMode && !state.isCameraLocked && !state.isLockTimerInProgress) ||
                        (effect is Effect.LockTimerStopped && !state.isInManualMode && !state.isCameraLocked) ||
                        effect is Effect.UnlockCamera -> errorToShow
                // Any other effect that leaves all checks passing outside manual mode clears the
                // shown error, including effects unrelated to the face.
                !state.isInManualMode && state.canMakeSelfie() -> News.ClearError
                else -> null
            }
        }
    }

    // Forwards only the upload result. The path is whatever State.filePath held when UploadSelfie
    // was handled.
    class IntegrationEventPublisherImpl : (Wish, Effect, State) -> IntegrationEvent? {
        override fun invoke(action: Wish, effect: Effect, state: State): IntegrationEvent? =
            when (effect) {
                is Effect.PreviewSelfieCompleted ->
                    IntegrationEvent.PreviewSelfieCompleted(filePath = effect.filePath)
                else -> null
            }
    }

    // SelfieTaken takes replaceSelfie from the state, where StartTakingSelfie stored it earlier,
    // because the effect itself carries no flag.
    class NavigationPublisherImpl : (Wish, Effect, State) -> SelfieTakerNavigationEvent? {
        override fun invoke(action: Wish, effect: Effect, state: State): SelfieTakerNavigationEvent? =
            when (effect) {
                is Effect.StartTakingSelfie ->
                    SelfieTakerNavigationEvent.StartTakingSelfie(effect.replaceSelfie)
                is Effect.SelfieTaken ->
                    SelfieTakerNavigationEvent.SelfieTaken(state.isReplacingSelfie)
                is Effect.BackPressedCompleted -> SelfieTakerNavigationEvent.BackPressed
                else -> null
            }
    }

    // Each event yields exactly one command: OpenScreen for the two start and taken events, or
    // Back for retake and back.
    class SelfieTakerNavigationDispatcher(
        parentDispatcher: IParentNavigationDispatcher
    ) : ChildNavigationDispatcher<SelfieTakerNavigationEvent>(parentDispatcher) {

        override fun processEvent(event: SelfieTakerNavigationEvent): List<NavigationCommand> =
            when (event) {
                is SelfieTakerNavigationEvent.StartTakingSelfie -> if (event.replaceSelfie) listOf(
                    NavigationCommand.OpenScreen(
                        SdkScreen.ReplaceSelfieTakerScreen
                    )
                )
                else listOf(NavigationCommand.OpenScreen(SdkScreen.OnboardingSelfieTakerScreen))
                is SelfieTakerNavigationEvent.SelfieTaken -> if (event.replaceSelfie) listOf(
                    NavigationCommand.OpenScreen(
                        SdkScreen.ReplaceSelfiePreviewAndUploadScreen
                    )
                )
                else listOf(NavigationCommand.OpenScreen(SdkScreen.OnboardingSelfiePreviewAndUploadScreen))
                is SelfieTakerNavigationEvent.RetakeSelfie -> listOf(NavigationCommand.Back)
                SelfieTakerNavigationEvent.BackPressed -> listOf(NavigationCommand.Back)
            }
    }

    // Turns wishes into effect streams. The three PublishSubjects are hot stop signals shared
    // across calls. Each timer subscribes to its own signal through takeUntil, and sending Unit
    // ends every timer of that kind that is still running.
    class ActorImpl
    @Inject constructor(
        private val schedulers: IRxSchedulersProvider,
        private val selfieRepository: ISelfieRepository
    ) : LoggingActor<State, Wish, Effect>(SelfieTakerStore::class) {
        // Stops the manual-mode timer. Sent when a new one is scheduled and when a photo is
        // processed.
        private val timerStopSignal: PublishSubject<Unit> = PublishSubject.create<Unit>()
        // Stops the two-second lock timer. Sent only on back press.
        private val lockTimerStopSignal: PublishSubject<Unit> = PublishSubject.create<Unit>()
        // Stops the one-second error timer. Sent before each new error timer starts, so at most
        // one runs.
        private val errorLockTimerStopSignal: PublishSubject<Unit> = PublishSubject.create<Unit>()

        override fun actorImplementation(state: State, wish: Wish): Observable<out Effect> =
            when (wish) {
                is Wish.StartTakingSelfie -> {
                    // Fetches a path only when none is stored. If the fetch fails,
                    // StartTakingSelfie is still emitted, so the screen opens with an empty path.
                    if (state.filePath.isEmpty()) {
                        selfieRepository.getImageFilePath()
                            .toObservable()
                            .flatMap {
                                // Order matters: the reducer stores the path before
                                // StartTakingSelfie resets the camera flags and triggers
                                // navigation.
                                return@flatMap Observable.just(
                                    Effect.FilePathUpdated(it),
                                    Effect.StartTakingSelfie(wish.replaceSelfie)
                                )
                            }
                            .onErrorReturn { Effect.StartTakingSelfie(wish.replaceSelfie) }
                    } else Observable.just(Effect.StartTakingSelfie(wish.replaceSelfie))
                }
                is Wish.OnBackPressed -> {
                    // Cancels a running lock timer before the stopped effect is emitted.
                    // ResetStateCamera then unlocks the camera and clears the face flags, and
                    // BackPressedCompleted becomes the Back navigation.
                    lockTimerStopSignal.onNext(Unit)
                    Observable.just(
                        Effect.LockTimerStopped,
                        Effect.ResetStateCamera,
                        Effect.BackPressedCompleted
                    )
                }
                is Wish.RetakeSelfie -> Observable.just(
                    Effect.ResetStateCamera,
                    Effect.BackPressedCompleted
                )
                is Wish.UploadSelfie -> Observable.just(Effect.PreviewSelfieCompleted(state.filePath))
                is Wish.SetFilePath -> Observable.just(Effect.FilePathUpdated(wish.filePath))
                // Emits both stopped effects before TakePhoto locks the camera. The publishers
                // therefore see the timers as finished when the photo news is sent.
                Wish.TakePhoto -> Observable.just(
                    Effect.LockTimerStopped,
                    Effect.ErrorLockTimerStopped,
                    Effect.TakePhoto
                )
                // Emits only if the face is currently marked in frame, so repeated notifications
                // produce no effects.
                Wish.SetFaceIsGone ->
                    if (state.isFaceInFrame) updateSelfieParams(
                        state,
                        Effect.FaceInFrameUpdated(false)
                    )
                    else Observable.empty()
                // Handled the same way as SetFaceIsGone: clears the in-frame flag if set, so the
                // checks run again for the newly found face.
                Wish.SetNewFaceFound ->
                    if (state.isFaceInFrame) updateSelfieParams(
                        state,
                        Effect.FaceInFrameUpdated(false)
                    )
                    else Observable.empty()
                is Wish.SetFaceInFrame ->
                    updateSelfieParams(state, Effect.FaceInFrameUpdated(wish.isInFrame))
                is Wish.SetFaceRotation ->
                    updateSelfieParams(state, Effect.FaceRotationUpdated(wish.isSuitable))
                is Wish.SetEyeDistance ->
                    updateSelfieParams(state, Effect.EyeDistanceUpdated(wish.isSuitable))
                is Wish.ProcessPhoto ->
                    processPhoto(wish.image, state.isInManualMode)
                        .startWith(Observable.just(Effect.PhotoProcessingStarted))
                is Wish.FaceAreaUpdated ->
                    updateSelfieParams(state, Effect.FaceSizeUpdated(wish.isSuitable))
                // Each subscription starts its own thirty-second timer. timerStopSignal, sent
                // when a photo is processed or a new timer is scheduled, cancels it. The post
                // processor requests one after every reset or start.
                Wish.ScheduleManualMode -> {
                    // Sent before the new timer subscribes, so only earlier timers are stopped.
                    // Once SwitchedToManualMode sets manual mode, face updates are dropped by
                    // updateSelfieParams and processPhoto skips the darkness check.
                    timerStopSignal.onNext(Unit)
                    Observable.timer(30, TimeUnit.SECONDS)
                        .observeOn(schedulers.androidThread())
                        .takeUntil(timerStopSignal)
                        .map<Effect> { Effect.SwitchedToManualMode }
                }
                is Wish.SetFilePath ->
                    Observable.just(Effect.FilePathUpdated(wish.filePath))
                // Bootstrap path failures reach the view as News.FileCreationError. The state is
                // left unchanged.
                Wish.FileCreationError ->
                    Observable.just(Effect.FileCreationError)
                Wish.StartLoadData -> Observable.just(Effect.StartedLoadData)
                Wish.LoadDataCompleted -> Observable.just(Effect.LoadDataCompleted)
                // Emits LockTimerStarted at once and LockTimerStopped two seconds later, on the
                // Android thread. No stop signal is sent first, because PostProcessorImpl only
                // asks for this timer while isLockTimerInProgress is false.
                Wish.StartLockTimer ->
                    Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(schedulers.androidThread())
                        .takeUntil(lockTimerStopSignal)
                        .map<Effect> { Effect.LockTimerStopped }
                        .startWith(Effect.LockTimerStarted)
                // Requested by PostProcessorImpl only while isErrorLockTimerInProgress is false,
                // and the helper cancels any older timer first.
                Wish.StartErrorLockTimer -> runErrorLockTimer()
            }

        // Emits ErrorLockTimerStarted at once and ErrorLockTimerStopped after one second. While
        // the timer runs, NewsPublisherImpl holds back face errors; on the stop effect it shows
        // the highest-priority failing check.
        private fun runErrorLockTimer(): Observable<Effect> {
            errorLockTimerStopSignal.onNext(Unit)
            return Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(schedulers.androidThread())
                .takeUntil(errorLockTimerStopSignal)
                .map<Effect> { Effect.ErrorLockTimerStopped }
                .startWith(Effect.ErrorLockTimerStarted)
        }

        // Face-check updates are dropped while the camera is locked or in manual mode. For
        // example, with isInManualMode true, SetEyeDistance(false) yields an empty stream and the
        // flag keeps its old value.
        private fun updateSelfieParams(state: State, effect: Effect): Observable<out Effect> =
            if (!shouldUpdateState(state)) {
                Observable.empty()
            } else Observable.just(effect)

        private fun shouldUpdateState(state: State): Boolean =
            !state.isCameraLocked &&
                    !state.isInManualMode

        // The caller prepends PhotoProcessingStarted, so the camera is locked before any result
        // arrives.
        private fun processPhoto(
            imageArray: ByteArray,
            isInManualMode: Boolean
        ): Observable<Effect> {
            // Cancels the pending switch to manual mode, since a photo has now been captured.
            timerStopSignal.onNext(Unit)
            // In manual mode the photo is accepted as is, with no darkness check.
            if (isInManualMode) {
                return Observable.just(Effect.SelfieTaken)
            }
            // The try only covers building the chain, not running it: a failure inside
            // fromCallable (decoding or scaling the bitmap) is turned into PhotoProcessingError
            // by onErrorReturn.
            return try {
                // Decodes the bytes, then halves the scale and crops from the centre before the
                // darkness test, so less image data is examined. This runs on the compute
                // scheduler, and the result is delivered on the Android thread.
                Observable.fromCallable {
                    val smallBitmap =
                        imageArray
                            .getBitmap()
                            .getHalfScaledBitmap()
                            .cropHalfBitmapStartFromCenter()
                    return@fromCallable smallBitmap.isTooDark()
                }.subscribeOn(schedulers.compute()).observeOn(schedulers.androidThread())
                    .flatMap {
                        // A dark image starts the reset sequence. Otherwise SelfieTaken clears the
                        // face flags and navigates to the preview screen.
                        if (it) {
                            return@flatMap resetCameraAfterErrorWithLight()
                        } else {
                            return@flatMap Observable.just(Effect.SelfieTaken)
                        }
                    }
                    .onErrorReturn { Effect.PhotoProcessingError }
            } catch (e: Exception) {
                Observable.just(Effect.PhotoProcessingError)
            }
        }

        // Emits ResetCamera at once, which clears the face flags while keeping the camera locked,
        // shows News.ResetCamera and schedules manual mode. After five seconds UnlockCamera
        // follows, and NewsPublisherImpl then shows whichever face error the state holds.
        private fun resetCameraAfterErrorWithLight(): Observable<Effect> =
            Observable.timer(5000, TimeUnit.MILLISECONDS)
            .observeOn(schedulers.androidThread())
            .map<Effect> { Effect.UnlockCamera }
            .startWith(Effect.ResetCamera)
    }
}
