/*
 * Runs the mushroom identification flow as one composable tab. A photo comes from the camera app,
 * the gallery or the live preview and is stored through FindPhotos; when the classifier is
 * available, it is turned into guesses. The steps then ask about features, skipping those the
 * answers rule out, and IdentifyEngine turns the answers plus the guesses into candidates with a
 * STOP warning. Picking a candidate sets an outcome that an effect writes to TripStore.
 * onDisposeEffect binds preview, analysis and capture for a live preview, and analyzeFrame
 * throttles the classification of its frames.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.io.File
import java.time.LocalDate
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import pl.renlania.data.atlas.AiModel
import pl.renlania.data.atlas.Bruise
import pl.renlania.data.atlas.Form
import pl.renlania.data.atlas.Host
import pl.renlania.data.atlas.Hue
import pl.renlania.data.atlas.IdAnswers
import pl.renlania.data.atlas.IdentifyEngine
import pl.renlania.data.atlas.PhotoClassifier
import pl.renlania.data.atlas.PhotoGuess
import pl.renlania.data.atlas.Smell
import pl.renlania.data.atlas.Species
import pl.renlania.data.atlas.Substrate
import pl.renlania.data.atlas.Underside
import pl.renlania.data.trip.FindPhotos
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.Disclaimer
import pl.renlania.ui.components.ModelDownloadCard
import pl.renlania.ui.components.SpeciesCardDialog
import pl.renlania.ui.components.SpeciesGlyph
import pl.renlania.ui.components.SpeciesSafetyDialog
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.rdza

/**
 * Rozpoznawanie: zdjęcie (aparat, galeria albo podgląd na żywo) i podpowiedzi modelu, potem
 * pytania o cechy i kandydaci z ostrzeżeniem STOP. „To ten” trafia do koszyka wyprawy.
 */
@Composable
fun IdentifyTab(onPhotoSaved: () -> Unit, onOpenAtlas: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var step by rememberSaveable { mutableStateOf(Step.PHOTO) }
    // Answers start with the current month filled in, for example 9 in September, and each
    // question replaces one field through copy.
    var answers by remember { mutableStateOf(IdAnswers(month = LocalDate.now().monthValue)) }
    val photo = remember { mutableStateOf<String?>(null) }
    val guesses = remember { mutableStateOf(emptyList<PhotoGuess>()) }
    val classifying = remember { mutableStateOf(false) }
    // Turns true once TripStore has saved the current photo into the trip. The cleanup that runs
    // when the tab leaves composition receives this flag together with the photo.
    val handedOver = remember { mutableStateOf(false) }
    var live by remember { mutableStateOf(false) }
    var card by remember { mutableStateOf<Species?>(null) }
    var safety by remember { mutableStateOf<Species?>(null) }
    var outcome by remember { mutableStateOf<IdentifyOutcome?>(null) }
    val model by AiModel.state.collectAsState()
    DisposableEffect(Unit) { onDispose { IdentifyScreenPhotoCleanup(ctx, handedOver, photo).dispose() } }

    // The camera contract reports only success or failure, so the target file is kept here from
    // launch until the result arrives; a result with no file is ignored.
    var capture by remember { mutableStateOf<File?>(null) }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val tmp = capture ?: return@rememberLauncherForActivityResult
        scope.launch { ctx.handleCapture(ok, tmp, PhotoClassifier.isAvailable(ctx), photo, guesses, classifying) }
    }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        scope.launch {
            // A failed import returns null and leaves the current photo untouched. The old photo
            // is deleted only after the new one is stored, and the old guesses are cleared before
            // classifying.
            val name = FindPhotos.importFromUri(ctx, uri) ?: return@launch
            FindPhotos.delete(ctx, photo.value)
            photo.value = name
            guesses.value = emptyList()
            if (PhotoClassifier.isAvailable(ctx)) {
                classifying.value = true
                // A null load leaves the guesses empty; the classifying flag drives the spinner on
                // the photo step while this runs.
                guesses.value = FindPhotos.load(ctx, name, 800)?.let { PhotoClassifier.classify(ctx, it) }.orEmpty()
                classifying.value = false
            }
        }
    }
    // Kolejne pytania, z pominięciem tych, które odpowiedzi wykluczają.
    fun asked(s: Step) = when (s) {
        Step.UNDERSIDE -> answers.asksUnderside
        Step.BASE -> answers.asksBase
        Step.UNDER -> answers.asksUnderColor
        else -> true
    }
    // next moves to the first later step, in Step's declaration order, that is asked; back moves
    // to the nearest earlier one. RESULTS is always asked, so next finds a step from any earlier
    // step, but called on RESULTS it would find none and throw NoSuchElementException. For that
    // reason the UI hides Nie wiem on RESULTS and offers back only away from PHOTO.
    fun next() { step = Step.entries.drop(step.ordinal + 1).first { asked(it) } }
    fun back() { step = Step.entries.take(step.ordinal).last { asked(it) } }
    BackHandler(step != Step.PHOTO) { back() }

    // Keyed on the outcome, the effect saves each pick once and then clears outcome, so the same
    // species can be picked again later.
    outcome?.let { o ->
        LaunchedEffect(o) {
            val saved = when (o) {
                is IdentifyOutcome.Confirmed -> TripStore.addFind(o.species, 1, o.photo, identified = true)
                is IdentifyOutcome.Observe -> TripStore.addSighting(o.species, o.photo, identified = true)
            }
            // A null result means nothing was stored, and handedOver stays false.
            if (saved != null) { handedOver.value = true; onPhotoSaved() }
            outcome = null
        }
    }
    // Live mode replaces the whole tab and returns early, so neither the step UI nor the dialogs
    // below are composed while the preview is open.
    if (live) {
        LiveIdentifyView(onBack = { live = false }) { path, g ->
            live = false
            // A null path closes live mode without touching the current photo or guesses.
            // Otherwise the old photo file is deleted and replaced, together with the guesses
            // frozen from the live view.
            if (path != null) { FindPhotos.delete(ctx, photo.value); photo.value = path; guesses.value = g }
        }
        return
    }
    Column(Modifier.fillMaxSize().background(kremowy).verticalScroll(rememberScrollState()).padding(16.dp)) {
        Row {
            Text("Rozpoznaj grzyba", Modifier.weight(1f), color = lasDeep, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            TextButton(onOpenAtlas) { Text("Atlas", color = lasDeep) }
        }
        // Progress is the step's enum position divided by the position of RESULTS, so the first
        // step shows 0 and RESULTS shows a full bar; position 3 with RESULTS at 10 shows 0.3.
        LinearProgressIndicator({ step.ordinal / Step.RESULTS.ordinal.toFloat() }, Modifier.fillMaxWidth().padding(vertical = 8.dp), color = mech)
        when (step) {
            Step.PHOTO -> {
                // The download card appears whenever the model is not in its Ready state, and Na
                // żywo is offered only when it is.
                if (model !is AiModel.State.Ready) ModelDownloadCard(zalogowany = false)
                Button({
                    val (f, uri) = FindPhotos.newCaptureTarget(ctx)
                    capture = f
                    // If the camera app cannot be launched, for example when no app handles the
                    // intent, the freshly created target file is deleted so it does not linger.
                    runCatching { camera.launch(uri) }.onFailure { f.delete() }
                }, Modifier.fillMaxWidth()) { Text("📷 Zrób zdjęcie") }
                OutlinedButton({ gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }, Modifier.fillMaxWidth()) { Text("Z galerii", color = lasDeep) }
                if (model is AiModel.State.Ready) OutlinedButton({ live = true }, Modifier.fillMaxWidth()) { Text("Na żywo", color = lasDeep) }
                if (classifying.value) CircularProgressIndicator(color = lasDeep)
                // Only the three most probable guesses are listed; tapping one opens the species
                // card and does not advance the questions.
                guesses.value.take(3).forEach { g ->
                    Text("${g.species.full} · ${(g.probability * 100).toInt()}%", color = kora, modifier = Modifier.clickable { card = g.species })
                }
                Button({ next() }, Modifier.fillMaxWidth().padding(top = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy)) {
                    Text(if (photo.value == null) "Bez zdjęcia - pytania" else "Dalej - pytania")
                }
            }
            Step.SUBSTRATE -> Options("Na czym rośnie?", Substrate.entries, { it.label }) { answers = answers.copy(substrate = it); next() }
            Step.FORM -> Options("Kształt owocnika", Form.entries, { it.label }) { answers = answers.copy(form = it); next() }
            Step.UNDERSIDE -> Options("Co jest pod kapeluszem?", Underside.entries, { it.label }) { answers = answers.copy(underside = it); next() }
            Step.BASE -> Options("Pochwa u podstawy trzonu?", listOf(true, false), { if (it) "Tak - worek lub bulwa" else "Nie" }) { answers = answers.copy(volva = it); next() }
            Step.RING -> Options("Pierścień na trzonie?", listOf(true, false), { if (it) "Tak" else "Nie" }) { answers = answers.copy(ring = it); next() }
            Step.CAP -> Options("Kolor kapelusza", Hue.entries, { it.label }) { answers = answers.copy(cap = it); next() }
            Step.UNDER -> Options("Kolor spodu", Hue.entries, { it.label }) { answers = answers.copy(under = it); next() }
            Step.BRUISE -> Options("Po uciśnięciu lub przekrojeniu", Bruise.entries, { it.label }) { answers = answers.copy(bruise = it); next() }
            // Trees take several answers: a tap toggles the host in or out of the set and marks it
            // with a check, and only the Dalej button advances.
            Step.TREES -> Options("Drzewa w pobliżu", Host.entries, { (if (it in answers.hosts) "✓ " else "") + it.label }, done = { next() }) {
                answers = answers.copy(hosts = if (it in answers.hosts) answers.hosts - it else answers.hosts + it)
            }
            Step.SMELL -> Options("Zapach", Smell.entries, { it.label }) { answers = answers.copy(smell = it); next() }
            // Collectible species go straight to the basket as a confirmed find. Any other species
            // opens the safety dialog, which can only record it as a sighting through Observe.
            Step.RESULTS -> Results(answers, guesses.value, onCard = { card = it }) { sp ->
                if (sp.collectible) outcome = IdentifyOutcome.Confirmed(sp, photo.value) else safety = sp
            }
        }
        if (step != Step.PHOTO) Row {
            TextButton({ back() }) { Text("Wstecz", color = kora) }
            if (step != Step.RESULTS) TextButton({ next() }) { Text("Nie wiem", color = kora) }
        }
        // The hint reads the active trip only on the results step and shows while no trip is
        // running.
        if (step == Step.RESULTS && TripStore.active.collectAsState().value == null) {
            Text("Zacznij wyprawę, by odłożyć grzyba do koszyka.", color = kora, fontSize = 12.sp)
        }
        Disclaimer(Modifier.padding(top = 12.dp))
    }
    card?.let { SpeciesCardDialog(it) { card = null } }
    safety?.let { sp ->
        SpeciesSafetyDialog(sp, onObserve = { outcome = IdentifyOutcome.Observe(sp, photo.value); safety = null },
            onOpenCard = { card = sp; safety = null }, onDismiss = { safety = null })
    }
}

/**
 * Draws a title and one clickable row per option. done is given only for multi-choice steps, which
 * add a Dalej button because a tap alone does not advance.
 */
@Composable
private fun <T> Options(title: String, options: List<T>, label: (T) -> String, done: (() -> Unit)? = null, onPick: (T) -> Unit) {
    Text(title, color = lasDeep, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    options.forEach { o ->
        Text(label(o), Modifier.fillMaxWidth().padding(vertical = 3.dp).clip(RoundedCornerShape(12.dp)).background(cardBg)
            .clickable { onPick(o) }.padding(12.dp), color = lasDeep)
    }
    done?.let { Button(it) { Text("Dalej") } }
}

@Composable
private fun Results(answers: IdAnswers, guesses: List<PhotoGuess>, onCard: (Species) -> Unit, onPick: (Species) -> Unit) {
    // The identification is recomputed only when the answers or guesses change, and the bars are
    // rebuilt for each new result, one Animatable per candidate starting at 0.
    val r = remember(answers, guesses) { IdentifyEngine.identify(answers, photo = guesses) }
    val bars = remember(r) { r.candidates.map { Animatable(0f) } }
    // All bars animate at the same time, each in its own child coroutine, and they restart
    // whenever the result changes.
    LaunchedEffect(r) { r.candidates.forEachIndexed { i, c -> launch { animateIdentifyBar(i, bars, c.match) } } }
    r.stop?.let { stop ->
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(rdza).padding(14.dp)) {
            Text(stop.title, color = kremowy, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            Text(stop.text, color = kremowy, fontSize = 14.sp)
            stop.deadly.forEach { Text("☠ ${it.full}", color = kremowy, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { onCard(it) }) }
        }
    }
    r.cannotIdentify?.let { Text(it, Modifier.padding(vertical = 8.dp), color = kora) }
    r.warnings.forEach { Text("• $it", color = kora, fontSize = 13.sp) }
    r.candidates.forEachIndexed { i, c ->
        Column(Modifier.padding(top = 8.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(cardBg).clickable { onCard(c.species) }.padding(12.dp)) {
            Row {
                SpeciesGlyph(c.species, Modifier.size(36.dp))
                Text(c.species.full, Modifier.weight(1f).padding(start = 8.dp), color = lasDeep, fontWeight = FontWeight.Bold)
                TextButton({ onPick(c.species) }) { Text("To ten", color = lasDeep) }
            }
            // Bar width is the animated fraction, or the raw match where no bar exists at that
            // index; a match of 0.75 without a bar fills three quarters of the card width.
            Box(Modifier.fillMaxWidth(bars.getOrNull(i)?.value ?: c.match).height(6.dp).clip(RoundedCornerShape(3.dp)).background(kurka))
            if (c.conflicts.isNotEmpty()) Text("Nie pasuje: " + c.conflicts.joinToString(), color = rdza, fontSize = 12.sp)
            IdentifyEngine.checklist(c.species).forEach { Text("☐ $it", color = kora, fontSize = 12.sp) }
        }
    }
}

/** Podgląd z aparatu z podpowiedzią modelu; bez aparatu wraca do ekranu zdjęcia. */
@Composable
private fun LiveIdentifyView(onBack: () -> Unit, onCapture: (String?, List<PhotoGuess>) -> Unit) {
    val ctx = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val scale = LocalDensity.current.density
    val scope = rememberCoroutineScope()
    // The preview view and the capture use case are remembered, so the camera binding and the
    // shutter button share the same instances.
    val previewView = remember { PreviewView(ctx) }
    val capture = remember { ImageCapture.Builder().build() }
    val capturing = remember { mutableStateOf(false) }
    val hint = remember { mutableStateOf("Celuj w grzyba…") }
    BackHandler(onBack = onBack)
    // Keyed on the lifecycle owner, so the camera is bound again if the owner changes; the effect
    // receives the same capturing and hint states that the UI reads.
    DisposableEffect(owner, effect = LiveIdentifyDisposer(ctx, onBack, previewView, scale, capturing, hint, owner, capture))
    Box(Modifier.fillMaxSize()) {
        AndroidView({ previewView }, Modifier.fillMaxSize())
        Column(Modifier.fillMaxWidth().background(lasDeep.copy(alpha = 0.7f)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(hint.value, color = kremowy, fontSize = 16.sp)
            Button({
                // Taps are ignored while capturing is true, and analyzeFrame skips frames during
                // that time. The flag is passed to the capture callback together with the frozen
                // live guesses.
                if (capturing.value) return@Button
                capturing.value = true
                val (file, _) = FindPhotos.newCaptureTarget(ctx)
                capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), ContextCompat.getMainExecutor(ctx),
                    LiveIdentifyCaptureCallback(scope, ctx, file, onCapture, lastGuesses, capturing))
            }) { Text("Zrób zdjęcie") }
            TextButton(onBack) { Text("Zamknij", color = kremowy) }
        }
    }
}

/** Ostatnie podpowiedzi z podglądu na żywo, zamrażane w chwili zdjęcia. */
private var lastGuesses: List<PhotoGuess> = emptyList()

/** Jedna klatka podglądu: co 700 ms rozpoznanie i podpowiedź; w trakcie zdjęcia klatki są pomijane. */
internal fun analyzeFrame(
    lastAnalysisTime: Ref.LongRef,
    previewView: PreviewView,
    scale: Float,
    context: Context,
    frameCount: Ref.IntRef,
    lastFrameTime: Ref.LongRef,
    latestResult: Ref.ObjectRef<List<PhotoGuess>>,
    executor: Executor,
    capturing: MutableState<Boolean>,
    hint: MutableState<String>,
    proxy: ImageProxy,
) {
    // Every frame updates the frame time and count, but classification runs at most once per 700
    // ms and never while a photo is being taken. Skipped frames are closed at once so the camera
    // can deliver more. With the last analysis time starting at 0, frames at t, t+300 and t+800 ms
    // are classified at t and at t+800.
    val now = System.currentTimeMillis()
    lastFrameTime.element = now
    frameCount.element++
    if (capturing.value || now - lastAnalysisTime.element < 700) return proxy.close()
    lastAnalysisTime.element = now
    // use closes the frame right after the bitmap is made, so classification does not hold the
    // camera buffer.
    val bitmap = proxy.use { it.toBitmap() }
    // A null result from probabilities gives an empty list, which resets the hint to the aiming
    // prompt.
    val guesses = PhotoClassifier.probabilities(context, bitmap)?.let { PhotoClassifier.top(it, 3) }.orEmpty()
    latestResult.element = guesses
    // Also stored at file level, so a shot can hand over the guesses that are current at that
    // moment.
    lastGuesses = guesses
    // The analyzer runs on the single worker thread, so the Compose state is written on the main
    // executor.
    ContextCompat.getMainExecutor(context).execute {
        hint.value = guesses.firstOrNull()?.let { "${it.species.full} · ${(it.probability * 100).toInt()}%" } ?: "Celuj w grzyba…"
    }
}

/** Podpina aparat (podgląd, analiza, zdjęcie) do cyklu życia; bez aparatu — wstecz. */
internal fun onDisposeEffect(
    context: Context,
    onBack: () -> Unit,
    previewView: PreviewView,
    scale: Float,
    capturing: MutableState<Boolean>,
    hint: MutableState<String>,
    owner: LifecycleOwner,
    capture: ImageCapture,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // One worker thread runs the analyzer; the executor and the provider are handed to
    // CameraDisposable when the effect ends.
    val executor = Executors.newSingleThreadExecutor()
    val provider = Ref.ObjectRef<ProcessCameraProvider?>()
    val latest = Ref.ObjectRef<List<PhotoGuess>>().apply { element = emptyList() }
    // If getInstance throws, future is null and the elvis calls onBack at once. addListener
    // returns Unit, so onBack is not reached when a future exists.
    val future = runCatching { ProcessCameraProvider.getInstance(context) }.getOrNull()
    future?.addListener({
        // Any failure while getting the provider or binding, such as a missing back camera, sets
        // the hint to Brak aparatu and leaves through onBack.
        runCatching {
            val p = future.get()
            provider.element = p
            val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
            // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed, so the
            // throttling in analyzeFrame sees only the newest frame.
            val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
            analysis.setAnalyzer(executor, LiveIdentifyAnalyzer(Ref.LongRef(), previewView, scale, context, Ref.IntRef(),
                Ref.LongRef(), latest, executor, capturing, hint))
            // unbindAll clears earlier use cases of this provider before preview, analysis and
            // capture are bound to the back camera under the owner's lifecycle.
            p.unbindAll()
            p.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis, capture)
        }.onFailure { hint.value = "Brak aparatu"; onBack() }
    }, ContextCompat.getMainExecutor(context)) ?: onBack()
    return CameraDisposable(provider, executor)
}
