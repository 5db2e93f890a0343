/*
 * Wraps the ski table of the shared database: saving goes through replace, removal through delete,
 * and reads come as observable lists, as plain one-shot lists, or as a single lookup by id that
 * may return null.
 */
package fr.zenberel.skiplus.modules.rossignol.core.repository

import android.content.Context
import androidx.lifecycle.LiveData
import fr.zenberel.skiplus.modules.rossignol.core.data.SkimeterDatabase
import fr.zenberel.skiplus.modules.rossignol.core.data.dao.SkiDao
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski

/**
 * Repository for interactions with [Ski].
 */
class SkiRepository(val context: Context) {

    private val skiDao: SkiDao = SkimeterDatabase.getInstance(context).skiDao()

    /** Save the provided [Ski]. */
    fun setSki(ski: Ski) {
        skiDao.replace(ski)
    }

    fun deleteSki(ski: Ski) {
        skiDao.delete(ski)
    }

    fun getSkisLiveData(): LiveData<List<Ski>> {
        return skiDao.getAllLiveData()
    }

    fun getSkis(): List<Ski> {
        return skiDao.getAll()
    }

    fun getSki(id: String): Ski? {
        return skiDao.getSki(id)
    }
}
