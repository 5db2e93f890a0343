/*
 * Holds ski UI state, exposing the repository's stored skis as LiveData and passing edits and
 * deletions to it. It also tracks a selected ski and a scanned ski, both set from IO coroutines
 * via postValue, so observers get updates asynchronously and null clears them.
 */
package fr.zenberel.skiplus.modules.rossignol.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import fr.zenberel.skiplus.modules.rossignol.core.data.model.entity.Ski
import fr.zenberel.skiplus.modules.rossignol.core.repository.SkiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RossignolViewModel(
        application: Application
) : AndroidViewModel(application) {

    private val repository: SkiRepository = SkiRepository(application)
    val skis: LiveData<List<Ski>> = repository.getSkisLiveData()

    private val _selectedSki = MutableLiveData<SelectedSki?>(null)
    val selectedSki: LiveData<SelectedSki?> = _selectedSki

    private val _scannedSki = MutableLiveData<Ski?>(null)
    val scannedSki: LiveData<Ski?> = _scannedSki

    fun editSkiName(ski: Ski, name: String) {
        // This changes the caller's Ski instance in place before saving it, so anything holding
        // that same object sees the new name.
        ski.name = name
        repository.setSki(ski)
    }

    fun deleteSki(ski: Ski) {
        repository.deleteSki(ski)
    }

    fun setSelectedSki(selectedSki: Ski?) {
        viewModelScope.launch(Dispatchers.IO) {
            if (selectedSki != null) {
                // The ski is looked up by id to decide isNew. A stored match is posted as isNew
                // false, using the stored copy rather than the argument. A miss posts the given
                // ski as isNew true.
                val ski = repository.getSki(selectedSki.id)
                if (ski != null) {
                    _selectedSki.postValue(SelectedSki(ski, false))
                } else {
                    _selectedSki.postValue(SelectedSki(selectedSki, true))
                }
            } else {
                _selectedSki.postValue(null)
            }
        }
    }

    fun setScannedSki(ski: Ski?) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is required because this runs off the main thread.
            _scannedSki.postValue(ski)
        }
    }

    data class SelectedSki(
            val ski: Ski,
            val isNew: Boolean
    )
}
