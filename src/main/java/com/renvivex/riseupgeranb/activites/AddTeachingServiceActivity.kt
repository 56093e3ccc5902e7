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
        val iv=findViewById<ImageView>(R.id.iv_music)
        iv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var int=Intent(applicationContext,AddMusicActivity::class.java)
                startActivity(int)
            }

        })
        val tv=findViewById<TextView>(R.id.tv_music)
        tv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var int=Intent(this@AddTeachingServiceActivity,AddMusicActivity::class.java)
                startActivity(int)
            }

        })
        var iv1=findViewById<ImageView>(R.id.iv_language)
        iv1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var int=Intent(this@AddTeachingServiceActivity,AddLanguageActivity::class.java)
                startActivity(int)
            }

        })
        var tv1=findViewById<TextView>(R.id.tv_language)
        tv1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                var int=Intent(this@AddTeachingServiceActivity,AddLanguageActivity::class.java)
                startActivity(int)
            }

        })
    }

    protected fun goToLang(v: View){
        startActivity(Intent(this, AddLanguageActivity::class.java))
    }

    protected fun goToMuisc(v: View){
        startActivity(Intent(this, AddMusicActivity::class.java))
    }
}
