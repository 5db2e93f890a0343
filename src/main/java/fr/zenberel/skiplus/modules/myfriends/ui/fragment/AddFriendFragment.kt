/*
 * Lets the user add a friend through a share code: it shows the user's own code, refreshes or
 * copies it, shares it as a link, and accepts a friend's code typed into a masked input. Two tabs
 * switch between a link group and a code group in the same layout. The ShareViewModel is the
 * single source of state: its shareCodeState stream redraws both the displayed code and the input
 * mask, and its shareEvent stream reports add-friend outcomes. Button handlers and the keyboard's
 * Done action call back into that view model.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.tabs.TabLayout

import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.utils.ShareUtils
import fr.zenberel.modules.common.utils.UiUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.ShareViewModel
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsFragmentAddFriendBinding
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration

class AddFriendFragment : Fragment() , TabLayout.OnTabSelectedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access goes through safe calls
     * and is skipped once the view is gone.
     */
    private var binding : LpSpMyfriendsFragmentAddFriendBinding? = null

    private lateinit var viewModel: ShareViewModel
    /**
     * Read from the grandparent fragment in onViewCreated; stays null when that fragment is not a
     * MyFriendsFragment, and shareLink then falls back to 0 for the source id.
     */
    var configuration: SkiPlusConfiguration? = null

    private lateinit var shareLinkTab : TabLayout.Tab
    private lateinit var shareCodeTab : TabLayout.Tab

    /** The code input's watcher, replaced when a new code comes. */
    private var codeWatcher: TextWatcher? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LpSpMyfriendsFragmentAddFriendBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configuration = (parentFragment?.parentFragment as? MyFriendsFragment)?.configuration

        // Scoped to the parent fragment, so any other fragment that uses the same owner receives
        // this same view model instance and its state.
        viewModel = ViewModelProvider(requireParentFragment()).get(ShareViewModel::class.java)
        binding?.tabLayout?.apply {
            shareLinkTab = newTab().setText(R.string.lp_sp_myfriends_add_friend_share_link_tab)
            shareCodeTab = newTab().setText(R.string.lp_sp_myfriends_add_friend_share_code_tab)
            addTab(shareLinkTab)
            addTab(shareCodeTab)
            // The listener is registered after both tabs are added, so the first tab's automatic
            // selection triggers no callback, and the groups' starting visibility comes from the
            // layout.
            addOnTabSelectedListener(this@AddFriendFragment)
        }

        binding?.refreshCodeBtn?.setOnClickListener { refreshCode() }
        binding?.copyCodeBtn?.setOnClickListener { copyCode() }
        binding?.addFriendBtn?.setOnClickListener { addFriend() }
        binding?.shareLinkBtn?.setOnClickListener { shareLink() }


        // Each new state drives both the displayed code and the input's mask and listeners, in
        // that order.
        viewModel.shareCodeState.observe(viewLifecycleOwner) { state ->
            updateShareCodeUI(state)
            updateCodeInputUi(state)
        }
        viewModel.shareEvent.observe(viewLifecycleOwner) { status ->
            consumeStatus(status)
        }
    }

    override fun onPause() {
        super.onPause()

        // Closes the soft keyboard opened by the code input when the screen is left.
        binding?.root?.let { UiUtils.hideKeyboard(it) }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Any tab other than shareLinkTab, null included, shows the code group. INVISIBLE rather
        // than GONE keeps both groups' space reserved in the layout.
        if(tab == shareLinkTab) {
            binding?.shareLinkGroup?.visibility = View.VISIBLE
            binding?.shareCodeGroup?.visibility = View.INVISIBLE
        } else {
            binding?.shareCodeGroup?.visibility = View.VISIBLE
            binding?.shareLinkGroup?.visibility = View.INVISIBLE
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }


    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Data shows the new code and turns the refresh button back on with its spin stopped.
     * Refreshing keeps the old code text but greys it and the button, disables the button, and
     * starts an endless rotation until the next Data.
     */
    fun updateShareCodeUI(state: ShareViewModel.ShareCodeState) {
        when (state) {
            is ShareViewModel.ShareCodeState.Data -> {
                binding?.code?.text = state.shareCode
                binding?.code?.setTextColor(Color.BLACK)
                binding?.refreshCodeBtn?.setColorFilter(Color.BLACK)
                binding?.refreshCodeBtn?.isEnabled = true
                binding?.refreshCodeBtn?.clearAnimation()
            }

            is ShareViewModel.ShareCodeState.Refreshing -> {
                binding?.code?.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_grey))
                binding?.refreshCodeBtn?.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.light_grey
                    )
                )
                binding?.refreshCodeBtn?.isEnabled = false

                val animation = AnimationUtils.loadAnimation(
                    requireContext(),
                    R.anim.lp_common_infinite_rotate
                )
                binding?.refreshCodeBtn?.startAnimation(animation)
            }
        }
    }

    /**
     * Rebuilds the input for the current code's shape, so a code like "123 456" gives the mask
     * "999 999". States other than Data leave the input unchanged.
     */
    fun updateCodeInputUi(state: ShareViewModel.ShareCodeState) {
        when(state) {
            is ShareViewModel.ShareCodeState.Data -> {
                // Every digit of the current code becomes a digit placeholder in the input mask
                binding?.codeInput?.mask = state.shareCode.replace("[0-9]".toRegex(), "9")
                // The keyboard's Done action runs the same check-and-send as the add button;
                // returning true consumes the action.
                binding?.codeInput?.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        addFriend()
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
                // Removes the previous watcher before attaching a new one, so repeated Data states
                // still leave exactly one watcher on the input.
                codeWatcher?.let { binding?.codeInput?.removeTextChangedListener(it) }
                codeWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val updatedCode = s.toString()
                        // Any '_' left in the text counts as incomplete. For example, "12_ ___"
                        // dims and disables the add button, while "123 456" fully enables it. The
                        // button state only changes when the text changes.
                        val isValid = !updatedCode.contains('_')
                        if(isValid) {
                            binding?.addFriendBtn?.alpha = 1.0f
                            binding?.addFriendBtn?.isEnabled = true
                        } else {
                            binding?.addFriendBtn?.alpha = 0.5f
                            binding?.addFriendBtn?.isEnabled = false
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                }
                binding?.codeInput?.addTextChangedListener(codeWatcher)
            }
            else -> {}
        }
    }

    fun consumeStatus(status: ShareViewModel.Status) {
        when(status) {
            // A successful add leaves this screen; every error keeps it open and shows a short
            // toast.
            ShareViewModel.Status.FRIEND_ADDED -> {
                findNavController().popBackStack()
            }
            ShareViewModel.Status.ALREADY_FRIENDS_ERROR -> {
                Toast.makeText(context, R.string.lp_sp_myfriends_add_friend_error_already_friend, Toast.LENGTH_SHORT).show()
            }
            ShareViewModel.Status.UNKNOWN_CODE_ERROR -> {
                Toast.makeText(context, R.string.lp_sp_myfriends_add_friend_error_unknown_code, Toast.LENGTH_SHORT).show()
            }
            ShareViewModel.Status.OWN_CODE_ERROR -> {
                Toast.makeText(context, R.string.lp_sp_myfriends_add_friend_error_own_code, Toast.LENGTH_SHORT).show()
            }
            ShareViewModel.Status.UNKNOWN_ERROR -> {
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun refreshCode() {
        viewModel.refreshShareCode()
    }

    fun shareLink() {
        (viewModel.shareCodeState.value as? ShareViewModel.ShareCodeState.Data)?.let {
            val rootUrl = ClientConfig.getInstance().rootUrl.let(Uri::parse).host
            val parentAppId = ClientConfig.getInstance().parentAppId
            val configId = Config.getInstance().id
            // Falls back to 0 when no configuration was found in onViewCreated.
            val skiplusId = configuration?.sourceId?: 0L

            // Only the link payload is stripped of whitespace; for example, "123 456" becomes
            // "123456".
            val cleanedCode = it.shareCode.filterNot { it.isWhitespace() }

            // The five fields are joined with ';' in this fixed order, so any reader of the link
            // must split them in the same order.
            val dataString = "$rootUrl;$parentAppId;$configId;$skiplusId;$cleanedCode"
            // NO_WRAP keeps the encoded text on one line. appendQueryParameter then
            // percent-encodes any '+', '/' or '=' it contains.
            val dataB64 = Base64.encodeToString(dataString.toByteArray(), Base64.NO_WRAP)

            val uri = Uri.Builder()
                .scheme("https")
                .authority("share-link.example")
                .path("passerelles/clients/Skiplus/addfriend/")
                .appendQueryParameter("d", dataB64)
                .build()
                .toString()

            // The app's visible label is inserted into both the subject and the body text.
            val appName = requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString()

            val subject = getString(R.string.lp_sp_myfriends_add_friend_share_link_subject, appName)
            val content = getString(R.string.lp_sp_myfriends_add_friend_share_link_content, appName, uri)

            ShareUtils.shareCustomText(requireContext(), content, subject)
        }
    }

    fun copyCode() {
        (viewModel.shareCodeState.value as? ShareViewModel.ShareCodeState.Data)?.shareCode?.let {
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("ids", it)
            clipboard.setPrimaryClip(clip)
        }
    }

    fun addFriend() {
        // Sends the full input text, mask separators included, and only when no '_' placeholder is
        // left. The same check that enables the button is repeated here because the Done key
        // bypasses the button.
        val code = binding?.codeInput?.text.toString()
        val codeHasBlankDigit = code.contains('_')
        if(!codeHasBlankDigit) {
            viewModel.addFriend(code)
        }
    }
}
