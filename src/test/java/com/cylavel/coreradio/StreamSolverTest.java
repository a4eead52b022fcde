/*
 * Resolves stations from the bundled data through StreamSolver against the local stream server,
 * whose port StreamServer.start returns and which forms the base of every expected URL. Each test
 * loads a station, takes its streams in the given quality order and blocks on the solver's list.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylavel.coreradio.domain.Radio;
import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.service.StreamSolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import streamserver.StreamServer;

/**
 * StreamSolver, as AppModule builds it, resolving the stations of res/raw/data.json against the
 * local stream server.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamSolverTest {

    private RadioService radioService;
    private StreamSolver streamSolver;
    private String server;

    @Before
    public void setUp() throws Exception {
        server = "http://127.0.0.1:" + StreamServer.start();
        AppModule appModule = new AppModule((App) RuntimeEnvironment.getApplication());
        radioService = appModule.radioService();
        streamSolver = appModule.streamSolver();
    }

    @Test
    public void m3uStationKeepsThePlaylistAndAddsItsStream() {
        // The playlist URL itself stays in the list, followed by the stream it names.
        assertEquals(Arrays.asList(server + "/jazz.m3u", server + "/stream/jazz"), resolve(2, 3));
    }

    @Test
    public void plsStationResolvesToItsStream() {
        // Unlike the m3u station, the pls playlist URL does not stay in the result.
        assertEquals(Arrays.asList(server + "/stream/rock"), resolve(3, 3));
    }

    @Test
    public void asxStationResolvesToItsStream() {
        assertEquals(Arrays.asList(server + "/stream/news"), resolve(4, 3));
    }

    @Test
    public void directStreamsComeInTheRequestedQualityOrder() {
        assertEquals(Arrays.asList(server + "/stream/128", server + "/stream/64"), resolve(1, 3));
        // Quality 3 puts the 128 stream first and quality 1 puts the 64 stream first.
        assertEquals(Arrays.asList(server + "/stream/64", server + "/stream/128"), resolve(1, 1));
        // the failing stream stays first, the working one follows it
        assertEquals(Arrays.asList(server + "/gone", server + "/stream/backup"), resolve(5, 3));
    }

    @Test
    public void stationWhoseServerDoesNotAnswerResolvesToNoStream() {
        // When no server answers, the station contributes no entry, so the result is an empty list
        // rather than an error.
        assertTrue(resolve(6, 3).isEmpty());
    }

    private List<String> resolve(long radioId, int quality) {
        Radio radio = radioService.getById(radioId).blockingGet();
        // Quality fixes the order of the station's streams before solving, and the solver's output
        // keeps that order.
        return streamSolver.getStreams(radio.getStreamsByQuality(quality)).blockingGet();
    }
}
