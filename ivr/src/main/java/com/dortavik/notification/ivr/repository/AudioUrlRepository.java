/*
 * Spring Data derives both queries from the method names: one AudioUrl for a profile code and
 * sequence, or every match for a list of sequences.
 */
package com.dortavik.notification.ivr.repository;

import com.dortavik.notification.ivr.model.AudioUrl;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AudioUrlRepository extends JpaRepository<AudioUrl, Long> {

  AudioUrl findTop1ByProfileCodeAndAudioSequence(String profileCode, Integer audioSequence);

  List<AudioUrl> findByProfileCodeAndAudioSequenceIn(String profileCode, List<Integer> audioSequences);
}
