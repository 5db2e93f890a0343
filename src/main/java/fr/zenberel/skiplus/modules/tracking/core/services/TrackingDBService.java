/*
 * Pulls the changes since the last sync for stations, badges and challenges from the server and
 * writes them into the local ORMLite store, in that order. Badges and challenges are read after
 * stations so that their stationId can resolve to a stored Station. Each section saves its own
 * timestamp only after all its rows are written, so a failure keeps the old timestamp and the next
 * run asks for the same changes again. Once all three sections are stored, the helper recomputes
 * percentages and the listener is told.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.IOException;
import java.sql.SQLException;

import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.core.rest.exception.CGUNotAcceptedException;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ChallengeChallenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Location;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * Brings the tracking store up to date with the SkiPlus server: the stations, badges and challenges
 * changed since the last time. Blocks: call it off the UI thread.
 */
public class TrackingDBService {

    public interface OnUpdateListener {
        void onUpdated();
    }

    private final Context context;

    public TrackingDBService(Context context) {
        this.context = context;
    }

    public void updateDatabase(OnUpdateListener listener) throws CGUNotAcceptedException, IOException, SQLException {
        TrackingDBHelper helper = TrackingDBHelper.getInstance(context);
        ConfigHelper timestamps = ConfigHelper.getInstance(context);
        // The since value is appended per request; for example, user 12 with a station timestamp
        // of 0 gives /stations?userId=12&since=0.
        String user = "?userId=" + UserHelper.getCurrentUserId(context) + "&since=";

        JsonNode stations = fetch("/stations" + user + timestamps.getTimestampForStation());
        Dao<Location, Integer> locationDao = helper.getDao(Location.class);
        // path returns a missing node rather than null when the array is absent, so the loop then
        // does nothing.
        for (JsonNode item : stations.path("stations")) {
            Station station = new Station(item.get("id").asInt(), item.get("name").asText(), item.path("fictive").asBoolean(),
                item.path("openTime").asInt(), item.path("closeTime").asInt());
            helper.getStationDao().createOrUpdate(station);
            // A station's shape is replaced, not merged: its old Location rows are deleted before
            // each corner from the reply is added, so a shape received twice is not doubled.
            DeleteBuilder<Location, Integer> oldShape = locationDao.deleteBuilder();
            oldShape.where().eq("station_id", station.getId());
            oldShape.delete();
            for (JsonNode corner : item.path("shape")) {
                locationDao.create(new Location(station, corner.get(0).asDouble(), corner.get(1).asDouble()));
            }
        }
        timestamps.setTimestampForStation(stations.get("timestamp").asLong());

        JsonNode badges = fetch("/badges" + user + timestamps.getTimestampForBadge());
        for (JsonNode item : badges.path("badges")) {
            Badge badge = new Badge(item.get("id").asInt(), item.get("name").asText(), item.get("criteriaType").asText(),
                item.get("criteriaValue").asText(), item.path("from").asLong(), item.path("to").asLong(),
                item.path("points").asInt(), item.path("order").asInt(), station(helper, item));
            // The stored copy is read before createOrUpdate overwrites it, because the merge below
            // needs its obtained, sent and date values.
            Badge kept = helper.searchBadgeWithId(badge.getId());
            // What the device won and has not sent yet stays; what the server knows is won is won.
            badge.setObtained(item.path("obtained").asBoolean() || (kept != null && kept.isObtained()));
            badge.setSent(item.path("obtained").asBoolean() || (kept != null && kept.isSent()));
            // Once the stored badge is obtained, its date wins over the server's; a badge obtained
            // only on the server takes the server date, and an unobtained one gets 0 when the
            // field is absent.
            badge.setDateObtained(kept != null && kept.isObtained() ? kept.getDateObtained() : item.path("dateObtained").asLong());
            helper.getBadgeDao().createOrUpdate(badge);
        }
        timestamps.setTimestampForBadge(badges.get("timestamp").asLong());

        JsonNode challenges = fetch("/challenges" + user + timestamps.getTimestampForChallenge());
        Dao<BadgeChallenge, Integer> badgeChallengeDao = helper.getDao(BadgeChallenge.class);
        Dao<ChallengeChallenge, Integer> challengeChallengeDao = helper.getDao(ChallengeChallenge.class);
        // The first pass stores every challenge so that the second pass can link to children that
        // appear later in the same reply.
        for (JsonNode item : challenges.path("challenges")) {
            Challenge challenge = new Challenge(item.get("id").asInt(), item.get("name").asText(), item.path("order").asInt(),
                item.path("root").asBoolean(), (float) item.path("percentageToWin").asDouble(100), station(helper, item));
            helper.getChallengeDao().createOrUpdate(challenge);
        }
        for (JsonNode item : challenges.path("challenges")) {
            Challenge challenge = helper.searchChallengeWithId(item.get("id").asInt());
            // Links are rebuilt for each challenge in the reply: its badge links and its child
            // links are deleted, then recreated from badgeIds and childIds.
            DeleteBuilder<BadgeChallenge, Integer> oldBadges = badgeChallengeDao.deleteBuilder();
            oldBadges.where().eq("challenge_id", challenge.getId());
            oldBadges.delete();
            for (JsonNode badgeId : item.path("badgeIds")) {
                badgeChallengeDao.create(new BadgeChallenge(helper.searchBadgeWithId(badgeId.asInt()), challenge));
            }
            DeleteBuilder<ChallengeChallenge, Integer> oldChildren = challengeChallengeDao.deleteBuilder();
            oldChildren.where().eq("parent_id", challenge.getId());
            oldChildren.delete();
            for (JsonNode childId : item.path("childIds")) {
                challengeChallengeDao.create(new ChallengeChallenge(helper.searchChallengeWithId(childId.asInt()), challenge));
            }
        }
        timestamps.setTimestampForChallenge(challenges.get("timestamp").asLong());

        // Runs after all three sections, so it sees the new badges and challenge links together;
        // the listener, which must not be null, is then called on this same thread.
        helper.computePercentage();
        listener.onUpdated();
    }

    private static Station station(TrackingDBHelper helper, JsonNode item) {
        // No stationId, or an explicit JSON null, gives a null Station.
        return item.hasNonNull("stationId") ? helper.searchStationWithId(item.get("stationId").asInt()) : null;
    }

    private static JsonNode fetch(String path) throws CGUNotAcceptedException, IOException {
        TrackingRestService.Result result = TrackingRestService.call("GET", path, null);
        // 403 is checked before the general status test so that it surfaces as
        // CGUNotAcceptedException instead of a plain IOException.
        if (result.code == 403) {
            throw new CGUNotAcceptedException();
        }
        if (!result.isOk()) {
            throw new IOException("HTTP " + result.code + " for " + path);
        }
        return result.body;
    }
}
