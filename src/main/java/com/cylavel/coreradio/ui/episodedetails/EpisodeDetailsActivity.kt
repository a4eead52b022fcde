/*
 * Shows one episode taken from the launching intent: image, title, podcast name, formatted date,
 * duration, and an HTML description with clickable links. All the work happens once, in onCreate.
 * It reads the episode, starts loading the image along with a palette callback that tints the
 * background, fills the text views and wires the close and share buttons. The views are looked up
 * lazily, so none of them may be touched before setContentView runs.
 */
package com.cylavel.coreradio.ui.episodedetails

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Episode
import com.cylavel.coreradio.util.ShareUtils
import com.bumptech.glide.load.q.d.y
import f.a.a.a.a
import f.a.a.a.b
import java.text.SimpleDateFormat
import java.util.Locale

class EpisodeDetailsActivity : AppCompatActivity() {

    /**
     * Each view is resolved on first access, which must come after setContentView or findViewById
     * cannot find it.
     */
    private val rootLayout: ConstraintLayout by lazy {
        findViewById(R.id.episode_details_layout)
    }

    private val closeButton: ImageView by lazy {
        findViewById(R.id.action_close)
    }

    private val shareButton: ImageView by lazy {
        findViewById(R.id.action_share)
    }

    private val imageView: ImageView by lazy {
        findViewById(R.id.episode_image)
    }

    private val titleView: TextView by lazy {
        findViewById(R.id.episode_title)
    }

    private val podcastTitleView: TextView by lazy {
        findViewById(R.id.podcast_title)
    }

    private val dateView: TextView by lazy {
        findViewById(R.id.episode_date)
    }

    private val durationView: TextView by lazy {
        findViewById(R.id.episode_duration)
    }

    private val descriptionView: TextView by lazy {
        findViewById(R.id.episode_description)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_episode_details)
        // Status bar colouring exists only from Lollipop on; older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        }

        // The intent must carry an Episode under this key; if it is missing, the non-null cast
        // throws and the activity fails to start.
        val episode = intent.extras?.get("INTENT_DOMAIN_EPISODE") as Episode
        val builder = com.bumptech.glide.b.t(applicationContext).r(episode.image)
            .Y(ContextCompat.getDrawable(this, R.drawable.ic_placeholder_podcast))
            .b(com.bumptech.glide.q.h_2.q0(y(5)))

        b.j(episode.image).apply {
            i(object : a.b {
                override fun a(palette: Palette?) {
                    // Prefers the vibrant swatch, then muted, then dominant; if the palette is
                    // null or has none of them, the background stays unchanged.
                    val color = palette?.vibrantSwatch?.rgb ?: palette?.mutedSwatch?.rgb ?: palette?.dominantSwatch?.rgb
                    color?.let {
                        // The gradient runs from the swatch colour at bottom-right to black at
                        // top-left, matching the black status bar.
                        rootLayout.background = GradientDrawable(
                            GradientDrawable.Orientation.BR_TL,
                            intArrayOf(it, ContextCompat.getColor(this@EpisodeDetailsActivity, R.color.black))
                        )
                    }
                }
            })
        }.also {
            builder.F0(it)
        }

        builder.D0(imageView)

        titleView.text = episode.title
        podcastTitleView.text = episode.podcast.collectionName

        // Formats as abbreviated month, two-digit day and four-digit year, with month names in the
        // device's default locale.
        val dateFormat = SimpleDateFormat("MMM dd yyyy", Locale.getDefault())
        dateView.text = dateFormat.format(episode.pubDate)

        // An empty duration leaves whatever text the layout already gives the view.
        if (episode.duration.length > 0) {
            durationView.text = episode.duration
        }

        // Android N and later need the flag overload; compact mode puts a single line break
        // between block elements.
        descriptionView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(episode.description, Html.FROM_HTML_MODE_COMPACT)
        else
            Html.fromHtml(episode.description)
        descriptionView.movementMethod = LinkMovementMethod()
        // Linkify runs after the HTML is parsed and adds links for plain URLs, emails and phone
        // numbers in the text, while LinkMovementMethod makes all links clickable. Linkify drops the
        // HTML anchors' URL spans, so they are put back on the same text afterwards.
        val description = descriptionView.text as Spannable
        // Start and end are captured now because once Linkify removes these spans their positions
        // can no longer be queried from the text.
        val anchors = description.getSpans(0, description.length, URLSpan::class.java).map { Triple(it, description.getSpanStart(it), description.getSpanEnd(it)) }
        Linkify.addLinks(descriptionView, Linkify.ALL)
        anchors.forEach { (span, start, end) -> description.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

        closeButton.setOnClickListener {
            finish()
        }
        shareButton.setOnClickListener {
            // Builds text such as "<header> <podcast name> - <episode title>." from the string
            // resource and the episode fields.
            val messageBody = "${getString(R.string.message_radio_share_header)} ${episode.podcast.collectionName} - ${episode.title}."
            startActivity(
                ShareUtils.createShareIntent(this, messageBody)
            )
        }
    }
}
