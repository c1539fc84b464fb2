/*
 * Turns a stream of spectra into onset timings. accumulateFlux adds one rising-energy value per
 * band for each frame. detectOnsets keeps frames above an adaptive threshold and the band mean,
 * retains the strongest 5%, orders them by frame, thins close ones, and converts them into gaps in
 * seconds. The call order is allocate, then accumulateFlux for each frame, then detectOnsets once.
 * Per-band flux lists are never cleared, and each allocate call appends more band lists.
 */
package com.dralavo.audioanalyzer

import analysis.ThresholdFunction
import analysis.SpectrumProvider
import kotlin.math.abs

internal class OnsetDetector(private val hopSize: Int) :
    AudioAnalyzer.AnalysisAlgorithm {
    private lateinit var lastSpectrum: FloatArray
    /**
     * Read as low/high pairs: 80 to 4000 Hz and 4000 to 10000 Hz, which gives two bands.
     */
    private val bandRanges = floatArrayOf(80.0f, 4000.0f, 4000.0f, 10000.0f)
    private val windowSize = 50
    /**
     * Indexed by band, so only the first two weights are read.
     */
    private val bandWeights = floatArrayOf(2.0f, 2.0f, 2.0f)


    /**
     * Must run before accumulateFlux, which reads lastSpectrum and appends to one flux list per
     * band.
     */
    fun allocate(spectrumSize: Int) {
        lastSpectrum = FloatArray(spectrumSize)
        for (i in 0 until bandRanges.size / 2) {
            spectralFlux.add(ArrayList<Float>())
        }
    }


    private val spectralFlux: ArrayList<ArrayList<Float>> = ArrayList()


    fun accumulateFlux(spectrumProvider: SpectrumProvider, spectrum: FloatArray) {
        var i = 0
        while (i < bandRanges.size) {
            // freqToIndex maps each band edge in Hz to a spectrum bin, and the loop sums bins from
            // low to high inclusive.
            val low = spectrumProvider.getFFT().freqToIndex(bandRanges[i])
            val high = spectrumProvider.getFFT().freqToIndex(bandRanges[i + 1])
            var flux = 0f
            if (low <= high) {
                for (j in low..high) {
                    var diff = spectrum[j] - lastSpectrum[j]

                    // HWR = half wave rectifier
                    flux += (diff + abs(diff)) / 2
                }
            }
            // i advances by 2, so i / 2 is the band number.
            spectralFlux[i / 2].add(flux)
            i += 2
        }
        // Keeps this frame as the reference for the next frame's difference.
        System.arraycopy(spectrum, 0, lastSpectrum, 0, spectrum.size)
    }


    fun detectOnsets(): ArrayList<Float> {
        val thresholds: MutableList<List<Float>> = ArrayList()
        for (b in 0 until bandRanges.size / 2) {
            // Produces one threshold per frame. It uses a window of 50 frames and the band's
            // weight.
            thresholds.add(ThresholdFunction(windowSize, bandWeights[b]).calculate(spectralFlux[b]))
        }

        val listForSort: MutableList<HashMap<String, Float>> = java.util.ArrayList<HashMap<String, Float>>()

        // Not reset between bands: each band's sum starts from the previous band's mean.
        var meanSpectralFlux: Float = 0.0f
        for (b in 0 until bandRanges.size / 2) {
            for (frame in 0 until spectralFlux[b].size) {
                meanSpectralFlux += spectralFlux[b][frame]

            }
            // With no frames this is 0/0, which gives NaN. Every comparison with NaN is false, so
            // that band adds nothing.
            meanSpectralFlux /= spectralFlux[b].size

            for (frame in 0 until spectralFlux[b].size) {

                // A frame qualifies only if its flux is above both its threshold and the running
                // mean.
                if (spectralFlux[b][frame] - thresholds[b][frame] > 0 && spectralFlux[b][frame] > meanSpectralFlux) {

                    val forSortAudioData = HashMap<String, Float>()

                    forSortAudioData["value"] = spectralFlux[b][frame]
                    forSortAudioData["index"] = frame.toFloat()
                    listForSort.add(forSortAudioData)

                }
            }
        }

        // Orders candidates by flux value from highest to lowest.
        listForSort.sortWith(ValueComparator)

        // Keeps the top 5%, rounded down. For example, 39 candidates keep 1, and fewer than 20
        // keep none. This is a view, so later adds and removes also change listForSort.
        val audioList = listForSort.subList(0, (listForSort.size * 0.05).toInt())

        // A sentinel at index equal to band 0's frame count. It makes the last gap run to the end
        // of the track.
        var detectedAudioData = HashMap<String, Float>()
        detectedAudioData["value"] = 0.0f
        detectedAudioData["index"] = spectralFlux[0].size.toFloat()
        audioList.add(detectedAudioData)
        audioList.sortWith(IndexComparator)

        // Delete the data that are too close.
        for (i in audioList.size - 1 downTo 0) {
            if (i > 0) {
                val first = audioList[i]["index"]!!.toInt()
                val second = audioList[i - 1]["index"]!!.toInt()
                if (first == second) {
                    audioList.removeAt(i)
                }
            }
        }
        // Thins the list from the end. An anchor removes later-visited entries within 100 frames
        // of it. The first entry further away is kept and clears the anchor, and the next entry
        // becomes the new anchor whatever its distance. Example: 800, 850, 950, 1000 keeps 800,
        // 850 and 1000.
        var lastRestIndex = Integer.MAX_VALUE
        var i = audioList.size - 1
        while (i >= 0) {
            val resIndex = audioList[i]["index"]!!.toInt()
            if (lastRestIndex != Integer.MAX_VALUE) {
                if (resIndex > lastRestIndex - 100) {
                    audioList.removeAt(i)
                }
            } else {
                lastRestIndex = resIndex
            }
            if (resIndex < lastRestIndex - 100 && lastRestIndex != Integer.MAX_VALUE) {
                lastRestIndex = Integer.MAX_VALUE
            }

            i--
        }

        val detectedRhythmVector = ArrayList<Float>()

        // Frame index to seconds at 44.1 kHz; each entry is the gap since the previous onset.
        var rhythm = 0.0f
        // Example: frame 86 at hop 512 is 44032 / 44100, about 0.998 s.
        for (data in audioList) {
            detectedRhythmVector.add(
                data["index"]!! * (hopSize / 44100.0f) - rhythm
            )

            rhythm = data["index"]!! * (hopSize / 44100.0f)

        }
        return detectedRhythmVector
    }

    /**
     * Sorts by value in descending order.
     */
    internal object ValueComparator : Comparator<HashMap<String, Float>> {
        override fun compare(
            lhs: HashMap<String, Float>,
            rhs: HashMap<String, Float>
        ): Int {
            val leftValue: Float = lhs["value"]!!
            val rightValue: Float = rhs["value"]!!
            return if (leftValue < rightValue) 1 else if (leftValue > rightValue) -1 else 0
        }
    }

    /**
     * Sorts by index in ascending order.
     */
    internal object IndexComparator : Comparator<HashMap<String, Float>> {
        override fun compare(
            lhs: HashMap<String, Float>,
            rhs: HashMap<String, Float>
        ): Int {
            val leftValue: Float = lhs["index"]!!
            val rightValue: Float = rhs["index"]!!
            return if (leftValue > rightValue) 1 else if (leftValue < rightValue) -1 else 0
        }
    }
}
