package io.wondrous.sns.nextdate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.meetme.util.androidx.lifecycle.LiveDataUtils;
import com.meetme.util.time.SnsClock;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import io.wondrous.sns.SnsAppSpecifics;
import io.wondrous.sns.androidx.lifecycle.RxViewModel;
import io.wondrous.sns.data.ConfigRepository;
import io.wondrous.sns.data.NextDateRepository;
import io.wondrous.sns.data.ProfileRepository;
import io.wondrous.sns.data.config.NextDateConfig;
import io.wondrous.sns.data.model.SnsMiniProfile;
import io.wondrous.sns.data.model.SnsUserDetails;
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus;
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantData;
import io.wondrous.sns.data.model.nextdate.SnsNextDateFeature;
import io.wondrous.sns.data.model.nextdate.realtime.NextDateContestantStartMessage;
import io.wondrous.sns.data.rx.RxTransformer;

/**
 * The next date game of a broadcast, as the streamer's and the viewer's next date helpers share it:
 * the game's config, whether it is on, its state, the contestant on stage (and the one who left it),
 * the date night event, and the report of a contestant.
 */
public class NextDateViewModel extends RxViewModel {

    protected final NextDateRepository nextDateRepository;
    protected final ConfigRepository configRepository;
    protected final ProfileRepository profileRepository;
    protected final RxTransformer rxTransformer;
    protected final SnsAppSpecifics appSpecifics;
    protected final SnsClock snsClock;

    protected final Observable<NextDateConfig> nextDateConfigObservable;
    /** The signed-in user's profile, loaded once. */
    protected final Observable<SnsMiniProfile> profileObservable;

    /** The last game feature or contestant fetched. */
    protected final MutableLiveData<Object> nextDateLiveData = new MutableLiveData<>();
    protected final MutableLiveData<Boolean> enabledSubject = new MutableLiveData<>();
    protected final Subject<SnsDateNightEventStatus> dateNightStatusSubject = BehaviorSubject.create();

    private final MutableLiveData<Integer> state = new MutableLiveData<>(0);
    private final MutableLiveData<SnsNextDateContestantData> contestantEnd = new MutableLiveData<>();
    private final MutableLiveData<Throwable> reportError = new MutableLiveData<>();
    private final LiveData<NextDateConfig> nextDateConfigLiveData;
    private final LiveData<Boolean> dateNightEnabledLiveData;
    private final LiveData<SnsDateNightEventStatus> dateNightStatusLiveData;

    @Nullable
    private SnsNextDateContestantData contestantData;
    @Nullable
    private ReportInfo reportInfo;

    public NextDateViewModel(
        NextDateRepository nextDateRepository,
        ConfigRepository configRepository,
        ProfileRepository profileRepository,
        RxTransformer rxTransformer,
        SnsAppSpecifics appSpecifics,
        SnsClock snsClock
    ) {
        this.nextDateRepository = nextDateRepository;
        this.configRepository = configRepository;
        this.profileRepository = profileRepository;
        this.rxTransformer = rxTransformer;
        this.appSpecifics = appSpecifics;
        this.snsClock = snsClock;
        nextDateConfigObservable = configRepository.getNextDateConfig().replay(1).refCount();
        profileObservable = profileRepository.getMyProfile().toObservable().cache();
        nextDateConfigLiveData = LiveDataUtils.INSTANCE.toLiveData(nextDateConfigObservable);
        dateNightEnabledLiveData = LiveDataUtils.INSTANCE.toLiveData(
            nextDateConfigObservable.map(NextDateConfig::isDateNightEnabled).distinctUntilChanged());
        dateNightStatusLiveData = LiveDataUtils.INSTANCE.toLiveData(dateNightStatusSubject);
    }

    public NextDateRepository getNextDateRepository() {
        return nextDateRepository;
    }

    public ConfigRepository getConfigRepository() {
        return configRepository;
    }

    public ProfileRepository getProfileRepository() {
        return profileRepository;
    }

    public RxTransformer getRxTransformer() {
        return rxTransformer;
    }

    public SnsAppSpecifics getAppSpecifics() {
        return appSpecifics;
    }

    public LiveData<NextDateConfig> getNextDateConfigLiveData() {
        return nextDateConfigLiveData;
    }

    public LiveData<Boolean> getEnabledLiveData() {
        return enabledSubject;
    }

    public LiveData<Integer> getStateLiveData() {
        return state;
    }

    /** The contestant who left the stage, as the next one (or none) took it. */
    public LiveData<SnsNextDateContestantData> getContestantEndLiveData() {
        return contestantEnd;
    }

    public LiveData<Boolean> getDateNightEnabledLiveData() {
        return dateNightEnabledLiveData;
    }

    public LiveData<SnsDateNightEventStatus> getDateNightStatusLiveData() {
        return dateNightStatusLiveData;
    }

    public MutableLiveData<Throwable> getReportError() {
        return reportError;
    }

    public void addDisposable(@NonNull Disposable disposable) {
        getDisposables().add(disposable);
    }

    public void setState(int state) {
        this.state.setValue(state);
    }

    /** Leaves the game: no contestant and no pending report. */
    public void resetState() {
        contestantData = null;
        reportInfo = null;
    }

    /**
     * The game as fetched for the broadcast: its feature, the contestant on stage and the state
     * that the caller is in.
     */
    public void fetchNextDate(String broadcastId, boolean isBroadcaster, SnsNextDateFeature nextDateFeature, int status) {
        nextDateLiveData.setValue(nextDateFeature);
        setContestantData(isBroadcaster, nextDateFeature.getContestantData());
        setState(status);
    }

    /** A contestant went on stage; the same one again counts only when [forceRefresh]. */
    public void onContestantStarted(NextDateContestantStartMessage message, boolean forceRefresh) {
        SnsNextDateContestantData data = message.getData();
        if (forceRefresh || contestantData == null
            || !contestantData.getUserNetworkId().equals(data.getUserNetworkId())) {
            setContestantData(false, data);
        }
    }

    /** The contestant on stage; the one before, if another, has left it. */
    protected void setContestantData(boolean isBroadcaster, @Nullable SnsNextDateContestantData data) {
        SnsNextDateContestantData previous = contestantData;
        contestantData = data;
        if (previous != null && (data == null || !previous.getUserNetworkId().equals(data.getUserNetworkId()))) {
            contestantEnd.setValue(previous);
        }
    }

    @Nullable
    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(@Nullable ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /** The reported user's chat participant id. */
    public String toUserProperties(SnsUserDetails userDetails) {
        return userDetails.getSnsUser().getObjectId();
    }

    /** Reports the contestant of [info] in its broadcast (the gateway's next date report). */
    public Completable reportAbuse(ReportInfo info, String chatParticipantId) {
        return nextDateRepository.inviteGuest(info.getBroadcastId(), info.getContestantId(), chatParticipantId, info.getStreamClientId());
    }

    public void onContestantReported() {
        reportInfo = null;
    }
}
