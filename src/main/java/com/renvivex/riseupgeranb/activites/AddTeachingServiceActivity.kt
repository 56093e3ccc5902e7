/*
 * Shows a chooser with music and language entries. The icon and the label of each entry open the
 * same screen, so the user can tap either one. onCreate sets four click listeners, and the two
 * View-taking methods start the same two screens without touching any state.
 */
package com.renvivex.riseupgeranb.activites

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.renvivex.riseupgeranb.R

class AddTeachingServiceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_teaching_service)
        // The music icon starts its screen from the application context, while the other three
        // listeners use the activity itself. Both music listeners launch AddMusicActivity.
        val ivMusic=findViewById<ImageView>(R.id.iv_music)
        ivMusic.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var musicIntent=Intent(applicationContext,AddMusicActivity::class.java)
                startActivity(musicIntent)
            }

        })
        val tvMusic=findViewById<TextView>(R.id.tv_music)
        tvMusic.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var musicIntent=Intent(this@AddTeachingServiceActivity,AddMusicActivity::class.java)
                startActivity(musicIntent)
            }

        })
        var ivLanguage=findViewById<ImageView>(R.id.iv_language)
        ivLanguage.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var languageIntent=Intent(this@AddTeachingServiceActivity,AddLanguageActivity::class.java)
                startActivity(languageIntent)
            }

        })
        var tvLanguage=findViewById<TextView>(R.id.tv_language)
        tvLanguage.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var languageIntent=Intent(this@AddTeachingServiceActivity,AddLanguageActivity::class.java)
                startActivity(languageIntent)
            }

        })
    }

    /**
     * Starts AddLanguageActivity, the same as the language icon and label do. The View argument is
     * not read.
     */
    protected fun goToLang(v: View){
        startActivity(Intent(this, AddLanguageActivity::class.java))
    }

    /**
     * Starts AddMusicActivity, with the same effect as the music listeners. The View argument is
     * not read.
     */
    protected fun goToMuisc(v: View){
        startActivity(Intent(this, AddMusicActivity::class.java))
    }
}
