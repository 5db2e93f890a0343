/*
 * Saves sessions and exposes the current session as observable data whose value may be null, all
 * through the shared database's session table.
 */
package fr.zenberel.skiplus.modules.rossignol.core.repository

import android.content.Context
import androidx.lifecycle.LiveData
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Session

class SessionRepository(context: Context) {

    private val database = SkimeterDatabase.getInstance(context)

    fun saveSession(session: Session) {
        database.sessionDao().insert(session)
    }

    fun getCurrentSession(): LiveData<Session?> {
        return database.sessionDao().getCurrent()
    }

}
