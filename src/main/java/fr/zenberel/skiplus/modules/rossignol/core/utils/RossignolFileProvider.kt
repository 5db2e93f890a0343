/*
 * Empty FileProvider subclass, giving the app a provider class of its own.
 */
package fr.zenberel.skiplus.modules.rossignol.core.utils

import androidx.core.content.FileProvider

class RossignolFileProvider : FileProvider()
