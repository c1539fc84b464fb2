/*
 * Splits an MP3 into rhythm gaps. The file is checked on the caller's thread, and the rest runs on
 * a new background thread. There, the decoder feeds a SpectrumProvider, and each spectrum is
 * passed in order to an OnsetDetector. The detector's list of gaps in seconds goes to the
 * listener. Apart from the missing-file case, each listener callback runs on that worker thread.
 */
package com.dralavo.audioanalyzer

import analysis.SpectrumProvider
import com.badlogic.audio.io.MP3Decoder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.concurrent.thread

class AudioAnalyzer{
    /**
     * Has no members; OnsetDetector implements it.
     */
    interface AnalysisAlgorithm{
    }

    interface RhythmListener{
        @Throws(IOException::class)
        fun onRhythmDetected(onsets: ArrayList<Float>)
        /**
         * Also called when onRhythmDetected itself throws, because that call is inside the same
         * try block.
         */
        fun onFailed(err: String)
    }


    companion object {
        fun divideAudioByRhythm(mp3FilePath: String, divideAudioByRhythmListener: RhythmListener){
            // The 512 here is used as the hop size when frame indices become seconds, and the same
            // number is passed to SpectrumProvider below.
            val algorithm = OnsetDetector(512)
            val file: File = File(mp3FilePath)
            // A missing file fails synchronously on the caller's thread, and no worker thread is
            // started.
            if(!file.exists()){
                divideAudioByRhythmListener.onFailed("MP3 File Not Found")
                return
            }
            thread {
                println("Fragmenting Starting")
                var fis: FileInputStream? = null
                try {
                    fis = FileInputStream(mp3FilePath)
                    val mp3Decoder: MP3Decoder = MP3Decoder(fis)
                    val spectrumProvider: SpectrumProvider = SpectrumProvider(mp3Decoder, 1024, 512, true)
                    var newSpectrum = spectrumProvider.nextSpectrum()
                    // If the first spectrum is null, the size access throws and the catch below
                    // reports it through onFailed.
                    algorithm.allocate(newSpectrum.size)
                    // The do-while processes the first spectrum before testing for null. The first
                    // frame's flux is therefore measured against the all-zero starting array.
                    do {
                        algorithm.accumulateFlux(spectrumProvider, newSpectrum)
                        newSpectrum = spectrumProvider.nextSpectrum()
                    } while (newSpectrum != null)
                    divideAudioByRhythmListener.onRhythmDetected(algorithm.detectOnsets())
                } catch (e: Exception) {
                    e.printStackTrace()
                    divideAudioByRhythmListener.onFailed(e.message ?: e.toString())
                } finally {
                    fis?.close()
                }
            }
        }



    }



}
