/*
 * Shows a full-screen splash that the user swipes left to dismiss. A single Animatable holds the
 * horizontal offset in pixels. The drag callbacks update that offset, and the content column is
 * redrawn shifted by it. When the finger lifts, one coroutine either slides the content fully off
 * screen and then calls onDone, or springs it back to zero. A separate infinite transition fades
 * the arrow in the swipe hint in and out.
 */
package net.welsara.mnemonid

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.inkSoft
import net.welsara.appkit.ui.theme.mono

/**
 * Prima schermata dell'app: logo, marchio, messaggio e un
 * invito a scorrere a sinistra. Durante il gesto il contenuto segue
 * il dito: quando si lascia oltre la soglia, lo splash vola via;
 * altrimenti torna in posizione.
 */
@Composable
fun SplashScreen(onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Offset in pixels, where 0 is the rest position and negative values are to the left; the drag
    // handler keeps it at or below 0.
    val offsetX = remember { Animatable(0f) }
    val density = LocalDensity.current
    // Converts the dismissal distance to pixels once per composition, so the comparison in
    // onDragEnd uses the same units as the offset; for example, at density 2.0 this is 220 px.
    val thresholdPx = with(density) { 110.dp.toPx() }

    // Freccia pulsante sull'invito.
    val pulseTransition = rememberInfiniteTransition(label = "pulse")
    // Alpha cycles between 0.35 and 1, taking 900 ms each way, because Reverse plays the tween
    // back instead of jumping to the start.
    val pulse by pulseTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(900),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseA"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .pointerInput(Unit) {
                // The Unit key keeps this detector running across recompositions; because it is on
                // the untranslated outer Box, the gesture area stays the whole screen even while
                // the content is moved.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        scope.launch {
                            // The test is strict and on the negative side: with a 220 px
                            // threshold, an offset of -250 dismisses, while -200 or exactly -220
                            // springs back.
                            if (offsetX.value < -thresholdPx) {
                                // Here size is the width in pixels of the Box handling the
                                // pointer, so this slides the content exactly one screen width
                                // left; since animateTo suspends, onDone runs only after the slide
                                // finishes, and not at all if the animation is cancelled by a new
                                // animation on offsetX.
                                offsetX.animateTo(-size.width.toFloat(), tween(220))
                                onDone()
                            } else {
                                offsetX.animateTo(0f, tween(200))
                            }
                        }
                    },
                    onDragCancel = {
                        scope.launch { offsetX.animateTo(0f, tween(200)) }
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch {
                            // Each drag delta is added to the current offset and capped at 0, so
                            // dragging right never moves the content past its rest position: from
                            // -30, a delta of +50 gives 20, which is capped to 0.
                            offsetX.snapTo((offsetX.value + dragAmount).coerceAtMost(0f))
                        }
                    }
                )
            }
    ) {
        // The offset is read inside the graphicsLayer lambda, so a change in offset only redraws
        // the shifted layer and does not recompose or re-measure the column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { translationX = offsetX.value }
                .padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This weight of 1 and the later weight of 1.2 share the free height, so about 45% of
            // it sits above the logo and 55% below the text block.
            Spacer(Modifier.weight(1f))

            // Logo.
            Image(
                painter = painterResource(R.drawable.logo_welsara),
                contentDescription = "Logo NORTHWIND",
                modifier = Modifier.size(118.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(Modifier.height(28.dp))

            Text(
                "N O R T H W I N D",
                color = inkMute,
                fontSize = 12.sp,
                fontFamily = mono,
                letterSpacing = 4.sp
            )

            Spacer(Modifier.height(6.dp))

            Text(
                "Mnemonid",
                color = ink,
                style = MaterialTheme.typography.displayLarge
            )
            Text(
                "Rubrica",
                color = inkSoft,
                style = MaterialTheme.typography.headlineMedium
            )

            Spacer(Modifier.height(14.dp))
            // A short accent bar, 44 by 3 dp, in the same color as the swipe arrow.
            Box(
                Modifier
                    .width(44.dp)
                    .height(3.dp)
                    .background(down)
            )
            Spacer(Modifier.height(18.dp))

            Text(
                tr(
                    "I tuoi contatti Mnemonid, sempre aggiornati.\nLa persona cambia numero, il contatto si aggiorna.",
                    "Your Mnemonid contacts, always up to date.\nThe person changes number, the contact updates itself."
                ),
                color = inkSoft,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )

            Spacer(Modifier.height(26.dp))

            Text(
                "UN INDIRIZZO · UNA PERSONA · RUBRICA.EXAMPLE",
                color = inkMute,
                fontSize = 11.sp,
                fontFamily = mono,
                letterSpacing = 2.sp
            )

            Spacer(Modifier.weight(1.2f))

            // Invito a scorrere, con freccia pulsante.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The pulsing alpha is applied in the graphics layer, so each animation frame only
                // redraws the arrow.
                Text(
                    "←",
                    color = down,
                    fontSize = 16.sp,
                    fontFamily = mono,
                    modifier = Modifier.graphicsLayer { alpha = pulse }
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    tr("SCORRI A SINISTRA PER INIZIARE", "SWIPE LEFT TO START"),
                    color = inkMute,
                    fontSize = 11.sp,
                    fontFamily = mono,
                    letterSpacing = 2.sp
                )
            }

            // Fixed bottom margin that keeps the swipe hint off the screen edge.
            Spacer(Modifier.height(42.dp))
        }
    }
}
